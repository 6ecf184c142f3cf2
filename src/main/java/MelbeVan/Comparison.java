package MelbeVan;

/** {@code left op right}; a plain value used as a condition is {@code value IS TRUE}. */
class Comparison extends Condition {
    private final Expression left;
    private final ComparisonOperator operator;
    private final Expression right;

    Comparison(Expression left, ComparisonOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }
}
