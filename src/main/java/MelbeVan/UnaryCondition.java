/*
 * Holds the single condition that a NOT negates, fixed at construction.
 */
package MelbeVan;

/** {@code NOT operand}. */
class UnaryCondition extends Condition {
    private final Condition operand;

    UnaryCondition(Condition operand) {
        this.operand = operand;
    }

    public Condition getOperand() {
        return operand;
    }
}
