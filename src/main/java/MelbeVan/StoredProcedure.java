package MelbeVan;

/** A driver operation run on a context. */
interface StoredProcedure {
    void execute(ConnectionProps props) throws ApiException;

    String getName();
}
