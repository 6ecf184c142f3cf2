package MelbeVan;

/** {@code DELETE FROM table [WHERE condition]}. */
class DeleteNode extends QueryNode {
    final QueryBlock table;
    final Condition where;

    DeleteNode(QueryBlock table, Condition where) {
        super(null);
        this.table = table;
        this.where = where;
    }

    @Override
    public QueryBlock getBlock() {
        return table;
    }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        return new DeleteNode(table, where);
    }
}
