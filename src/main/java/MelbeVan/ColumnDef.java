package MelbeVan;

/** A column a write statement sets, and the expression of its value. */
class ColumnDef {
    private final String name;
    private final ColumnType value;

    ColumnDef(String name, ColumnType value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public ColumnType getValueExpression() {
        return value;
    }
}
