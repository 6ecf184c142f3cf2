package MelbeVan;

/** A parsed statement or query part. */
abstract class QueryNode {
    protected final ColumnHelper context;

    protected QueryNode(ColumnHelper helper) {
        this.context = helper;
    }

    public abstract void accept(QueryVisitor visitor) throws Exception;

    @Override
    public abstract Object clone();

    /** The table a statement writes, null for a query. */
    public QueryBlock getBlock() {
        return null;
    }

    protected void copyFrom(QueryNode that) {
    }
}
