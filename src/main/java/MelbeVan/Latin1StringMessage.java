package MelbeVan;

class Latin1StringMessage extends Asn1Node
{
  public String decodedText = "";

  public Latin1StringMessage() {
    this.tag = 48;
  }

  @Override
  protected int decode(byte[] data, int offset) {
    int result = super.decode(data, offset);
    Asn1Node header = new Asn1Node();
    header.setValidate(false);
    header.parse(this.content);

    Asn1Node version = new Asn1Node();
    version.setValidate(false);
    version.parse(header.content);

    Asn1Node text = new Asn1Node();
    text.setValidate(false);
    text.parse(version.content);

    byte[] bytes = text.content;
    String encoding = "ISO-8859-1";
    try
    {
      this.decodedText = new String(bytes, encoding);
    } catch (Exception exception) {
      this.decodedText = "";
    }

    return result;
  }
}
