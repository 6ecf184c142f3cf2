/*
 * An AmqpValue preset whose constructor sets the descriptor built from 0x10 times 7 (112) and type
 * code 192.
 */
package MelbeVan;

class DefaultStyleConfig extends AmqpValue
{
  public DefaultStyleConfig()
  {
    this.setDescriptor(createDescriptor(0x10L * 7L));
    this.setTypeCode(192);
  }
}
