package MelbeVan;

/** Builds the result set of a query plan: the result's name, the session it runs for, and the query's rows. */
abstract class PlanBuilder {
    protected String connection;
    protected ClientSession options;
    protected QueryResult query;

    public abstract RowSet build() throws Exception;
}
