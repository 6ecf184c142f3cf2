package MelbeVan;

/** A driver operation run on a context. */
interface StoredProcedure {
    void execute(ConnectionProps props) throws ApiException;

    /** A description of the operation, or null. */
    default String getName() {
        return null;
    }
}
