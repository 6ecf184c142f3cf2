package MelbeVan;

/** A column reference, optionally qualified by a table (its alias or name). */
class ColumnRef extends ColumnExpression {
    private final QueryBlock table;
    private final String name;

    ColumnRef(String name) {
        this(null, name);
    }

    ColumnRef(QueryBlock table, String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public String getName() {
        return hasAlias() ? alias : name;
    }

    /** The column's own name. */
    public String getColumnName() {
        return name;
    }

    public QueryBlock getTable() {
        return table;
    }

    @Override
    public boolean isComputed() {
        return false;
    }
}
