package MelbeVan;

/** {@code *}, or {@code t.*} with the table's name or alias. */
class SelectAllColumn extends ColumnExpression {
    final String table;

    SelectAllColumn() {
        this(null);
    }

    SelectAllColumn(String table) {
        this.table = table;
    }
}
