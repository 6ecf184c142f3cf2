package MelbeVan;

/** Rows read one at a time: {@link #next()} moves to the next row. */
interface RowStream {
    /**
     * Returns false once no row remains. Readers call it before reading each row's values.
     */
    boolean next() throws Exception;

    Object getObject(int column) throws Exception;

    /** The column's value converted to a java.sql.Types type. */
    Object getValueAs(int column, int type) throws Exception;

    void close() throws Exception;
}
