package MelbeVan;

/** A result set's rows, each column read as text. */
interface RowSet {
    int getRowCount();

    /**
     * Every value comes back as text, whatever the column's type.
     */
    String getString(int rowIndex, int columnIndex) throws ApiException;
}
