package MelbeVan;

/** {@code operand op ALL (subquery)} or {@code operand op ANY (subquery)}. */
class QuantifiedCondition extends Condition {
    final Expression operand;
    final ComparisonOperator operator;
    final boolean all;
    final SubqueryNode query;

    QuantifiedCondition(Expression operand, ComparisonOperator operator, boolean all, SubqueryNode query) {
        this.operand = operand;
        this.operator = operator;
        this.all = all;
        this.query = query;
    }
}
