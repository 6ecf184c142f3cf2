package MelbeVan;

/** The value a write statement gives a column: an expression of the engine. */
class ColumnType {
    final Expression expression;

    ColumnType(Expression expression) {
        this.expression = expression;
    }
}
