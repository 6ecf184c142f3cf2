package MelbeVan;

class DefaultStyleConfig extends StyleConfig
{
  public DefaultStyleConfig()
  {
    this.setDefaultHeight(toSize(0x10L * 7L));
    this.setDefaultWidth(192);
  }
}
