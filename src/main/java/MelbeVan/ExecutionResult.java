package MelbeVan;

/** What a statement gave: affected rows, or a result set's columns and rows. */
class ExecutionResult {
    /**
     * For a statement without a result set, columns and rows are null.
     */
    final long affectedRows;
    final ColumnInfo[] columns;
    final RowSet rows;

    ExecutionResult(long affectedRows, ColumnInfo[] columns, RowSet rows) {
        this.affectedRows = affectedRows;
        this.columns = columns;
        this.rows = rows;
    }
}
