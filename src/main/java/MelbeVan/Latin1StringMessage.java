/*
 * Decodes an element, then descends three levels into its content with validation turned off. The
 * innermost bytes are kept as ISO-8859-1 text in decodedText.
 */
package MelbeVan;

class Latin1StringMessage extends Asn1Element
{
  public String decodedText = "";

  public Latin1StringMessage() {
    this.tag = 48;
  }

  @Override
  protected int decode(byte[] data, int offset) {
    // The base decode result is what the method returns; the nested parsing below only fills
    // decodedText.
    int result = super.decode(data, offset);
    Asn1Element pointName = new Asn1Element();
    pointName.setValidate(false);
    pointName.parse(this.content);

    Asn1Element fullName = new Asn1Element();
    fullName.setValidate(false);
    fullName.parse(pointName.content);

    Asn1Element generalName = new Asn1Element();
    generalName.setValidate(false);
    generalName.parse(fullName.content);

    try
    {
      this.decodedText = new String(generalName.content, "ISO-8859-1");
    } catch (Exception exception) {
      this.decodedText = "";
    }

    return result;
  }
}
