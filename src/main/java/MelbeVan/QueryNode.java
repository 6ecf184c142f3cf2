package MelbeVan;

/** A parsed statement or query part. */
abstract class QueryNode {
    protected final ColumnHelper context;
    /** The table the statement works on, and its name (statements of the form keyword table). */
    protected QueryBlock table;
    protected String name;
    private QueryInfo info;

    protected QueryNode(ColumnHelper helper) {
        this.context = helper;
    }

    public ColumnHelper getContext() {
        return context;
    }

    /** The table a statement works on (a write's target; for a query its first FROM item). */
    public QueryBlock getBlock() {
        return table;
    }

    public void setBlock(QueryBlock block) {
        table = block;
    }

    public QueryInfo getQueryInfo() {
        return info;
    }

    public void setQueryInfo(QueryInfo info) {
        this.info = info;
    }

    /** Lets a visitor see the statement; nothing to show by default. */
    public void accept(QueryVisitor visitor) throws Exception {
    }

    protected void copyFrom(QueryNode that) {
        table = that.table;
        name = that.name;
        info = that.info;
    }
}
