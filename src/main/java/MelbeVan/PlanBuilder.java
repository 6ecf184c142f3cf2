package MelbeVan;

/** Builds the result set of a query plan: the result's name, the session it runs for, and the query's rows. */
abstract class PlanBuilder {
    /**
     * Protected so that a subclass sets and reads these directly when building the rows.
     */
    protected String name;
    protected ClientSession session;
    protected QueryResult result;

    public abstract RowSet build() throws Exception;
}
