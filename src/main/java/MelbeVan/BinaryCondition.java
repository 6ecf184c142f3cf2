package MelbeVan;

/** {@code left AND right} or {@code left OR right}. */
class BinaryCondition extends Condition {
    private final Condition left;
    private final Condition right;
    final boolean and;

    BinaryCondition(Condition left, boolean and, Condition right) {
        this.left = left;
        this.and = and;
        this.right = right;
    }

    public Condition getLeft() {
        return left;
    }

    public Condition getRight() {
        return right;
    }
}
