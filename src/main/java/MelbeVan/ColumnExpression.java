package MelbeVan;

/** An expression that can stand in a select list. */
abstract class ColumnExpression extends Expression {
    /** The name of the column it gives: the alias, else its SQL text. */
    public String getName() {
        return hasAlias() ? alias : ExpressionFormatter.getInstance().format(this);
    }

    /** Whether it computes its value (anything but a column reference). */
    public boolean isComputed() {
        return true;
    }
}
