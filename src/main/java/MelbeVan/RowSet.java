package MelbeVan;

/** A result set: columns and the rows read through them. */
interface RowSet {
    int getColumnCount();

    int getRowCount();

    ColumnInfo getColumn(int index);

    String getString(int rowIndex, int columnIndex) throws ApiException;
}
