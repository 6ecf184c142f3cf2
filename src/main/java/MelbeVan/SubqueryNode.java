package MelbeVan;

/** A query nested in an expression. */
class SubqueryNode extends QueryNode {
    private final SelectNode select;

    SubqueryNode(SelectNode select) {
        super(null);
        this.select = select;
    }

    public SelectNode getSelect() {
        return select;
    }
}
