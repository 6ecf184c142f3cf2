package MelbeVan;

/** Receives the rows an operation commits. */
interface RowHandler {
    /**
     * Called once for each row; it can stop the read by throwing ApiException.
     */
    void onRow(Row row) throws ApiException;
}
