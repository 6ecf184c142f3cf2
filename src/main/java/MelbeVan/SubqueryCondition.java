package MelbeVan;

/** {@code [NOT] EXISTS (subquery)} (no operand) or {@code operand [NOT] IN (subquery)}. */
class SubqueryCondition extends Condition {
    final Expression operand;
    final boolean not;
    final SubqueryNode query;

    SubqueryCondition(Expression operand, boolean not, SubqueryNode query) {
        this.operand = operand;
        this.not = not;
        this.query = query;
    }
}
