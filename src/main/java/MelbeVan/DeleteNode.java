package MelbeVan;

/** {@code DELETE FROM table [WHERE condition]}. */
class DeleteNode extends QueryNode {
    final Condition where;

    DeleteNode(QueryBlock table, Condition where) {
        super(null);
        this.table = table;
        this.where = where;
    }
}
