package MelbeVan;

/** A part of an expression tree; a select-list item may carry an alias. */
abstract class Expression {
    protected String alias;

    public String getAlias() {
        return alias;
    }

    public boolean hasAlias() {
        return alias != null;
    }

    @Override
    public String toString() {
        return ExpressionFormatter.getInstance().format(this);
    }
}
