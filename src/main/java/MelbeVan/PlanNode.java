package MelbeVan;

/** A plan step over a query (projection, filter, having); the parser makes none, rewrites look through it to its query. */
abstract class PlanNode extends QueryNode {
    private final SelectNode child;

    PlanNode(SelectNode child) {
        super(null);
        this.child = child;
    }

    public SelectNode getChild() {
        return child;
    }
}
