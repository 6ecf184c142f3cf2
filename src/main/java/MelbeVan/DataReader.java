package MelbeVan;

/** Reads one page of a table into the rows of a context; a next page goes to the context's PageProvider. */
interface DataReader {
    void open(ConnectionProps props) throws ApiException;

    String getMessage();
}
