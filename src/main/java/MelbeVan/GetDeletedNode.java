package MelbeVan;

/** {@code GETDELETED FROM table}: the records of the table that were deleted. */
class GetDeletedNode extends QueryNode {
    final QueryBlock table;

    GetDeletedNode(QueryBlock table) {
        super(null);
        this.table = table;
    }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        return new GetDeletedNode(table);
    }
}
