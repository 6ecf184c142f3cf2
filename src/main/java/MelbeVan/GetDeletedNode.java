package MelbeVan;

/** {@code GETDELETED FROM table}: the records of the table that were deleted. */
class GetDeletedNode extends QueryNode {
    GetDeletedNode(QueryBlock table) {
        super(null);
        this.table = table;
    }
}
