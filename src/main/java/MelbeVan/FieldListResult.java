package MelbeVan;

/** The columns of one table, for COM_FIELD_LIST. */
class FieldListResult {
    final String schema;
    final String table;
    final ColumnInfo[] columns;

    FieldListResult(String schema, String table, ColumnInfo[] columns) {
        this.schema = schema;
        this.table = table;
        this.columns = columns;
    }
}
