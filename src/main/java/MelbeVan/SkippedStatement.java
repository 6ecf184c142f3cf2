/*
 * Represents a statement whose content is discarded: construction consumes every remaining token,
 * visitors see nothing, and clone copies only the base QueryNode state through copyFrom.
 */
package MelbeVan;

final class SkippedStatement extends QueryNode  {

	public SkippedStatement(TokenStream tokenizer, ColumnHelper columnHelper) throws Exception  {
		super(columnHelper);

		// consume the remaining tokens
		while (!tokenizer.atEnd())  {
			tokenizer.next();
		}
	}

	private SkippedStatement()  {
		super(null);
	}

	@Override
	public void accept(QueryVisitor visitor) throws Exception  {
	}

	@Override
	public Object clone()  {
		SkippedStatement copy = new SkippedStatement();
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(QueryNode that)  {
		super.copyFrom(that);
	}
}
