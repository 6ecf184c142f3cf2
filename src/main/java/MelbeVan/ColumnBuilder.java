package MelbeVan;

/** Builds a column reference: the name of an expression (its output name), qualified by a table name. */
final class ColumnBuilder {
    private String column;
    private String table;

    public ColumnBuilder add(ColumnExpression expression) {
        column = expression.getName();
        return this;
    }

    public ColumnBuilder add(String table) {
        this.table = table;
        return this;
    }

    public Expression build() {
        return table == null ? new ColumnRef(column) : new ColumnRef(QueryBlock.named(table).build(), column);
    }
}
