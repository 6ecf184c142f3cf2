/*
 * Holds the shared search state (name, value, kind and paging) for subclasses that supply a type
 * and a sort order. The page number also serves as the unset marker. sameAs compares only the
 * stored fields, never the subclass type or sort order.
 */
package MelbeVan;

abstract class AbstractSearchParams extends BaseCounters
{
  private String name = "";
  private String value = "";
  private String kind = "";
  /**
   * Starts at 1, so a new instance is not unset; isUnset becomes true only after setPageNumber
   * stores zero or a negative value.
   */
  private int pageNumber = 1;
  private int pageSize = 1;

  /**
   * Initializes a new instance of the AbstractSearchParams class.
   */
  public AbstractSearchParams()
  {
  }

  public abstract int getType();
  public abstract int getSortOrder();

  public int getPageSize()
  {
    return this.pageSize;
  }

  public int getPageNumber()
  {
    return this.pageNumber;
  }

  public void setPageNumber(int pageNumber)
  {
    this.pageNumber = pageNumber;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValue()
  {
    return this.value;
  }

  public String getKind()
  {
    return this.kind;
  }

  public void setKind(String value)
  {
    this.kind = value;
  }

  public boolean isUnset()
  {
    return this.getPageNumber() <= 0;
  }

  /**
   * Throws NullPointerException when other is null, or when setName or setKind stored null on this
   * side; getType and getSortOrder take no part in the comparison.
   */
  public boolean sameAs(AbstractSearchParams other)
  {
    return this.name.equals(other.name)
      && this.value.equals(other.value)
      && this.pageNumber == other.pageNumber
      && this.pageSize == other.pageSize
      && this.kind.equals(other.kind)
      ;
  }

  public boolean isTypeTwo()
  {
    return this.getType() == 2;
  }
}
