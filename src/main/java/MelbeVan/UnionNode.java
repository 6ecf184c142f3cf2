package MelbeVan;

/** {@code left UNION [ALL] right}; its own ORDER BY and LIMIT apply to the whole. */
class UnionNode extends SelectNode {
    private final SelectNode left;
    private SelectNode right;
    private SetOperator operator = SetOperator.UNION;

    UnionNode(SelectNode left, ColumnHelper context) {
        super(context);
        this.left = left;
    }

    public SelectNode getLeft() {
        return left;
    }

    public SelectNode getRight() {
        return right;
    }

    public void setRight(SelectNode right) {
        this.right = right;
    }

    public SetOperator getOperator() {
        return operator;
    }

    public void setOperator(SetOperator operator) {
        this.operator = operator;
    }
}
