package MelbeVan;

/** The answer to a query: affected rows, or a result set's columns and rows. */
class ResultBuilder {
    final int affectedRows;
    final ColumnInfo[] columns;
    final RowSet rows;

    ResultBuilder(int affectedRows, ColumnInfo[] columns, RowSet rows) {
        this.affectedRows = affectedRows;
        this.columns = columns;
        this.rows = rows;
    }
}
