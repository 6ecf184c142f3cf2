package MelbeVan;

class Latin1StringMessage extends Asn1Element
{
  public String decodedText = "";

  public Latin1StringMessage() {
    this.tag = 48;
  }

  @Override
  protected int decode(byte[] data, int offset) {
    int result = super.decode(data, offset);
    Asn1Element header = new Asn1Element();
    header.setValidate(false);
    header.parse(this.content);

    Asn1Element version = new Asn1Element();
    version.setValidate(false);
    version.parse(header.content);

    Asn1Element text = new Asn1Element();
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
