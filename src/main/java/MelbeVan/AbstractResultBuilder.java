package MelbeVan;

/** Opens the rows of one table for a query: the table, the request settings of its connection, and the log. */
abstract class AbstractResultBuilder {
    protected final Logger logger = new Logger();
    protected final TableSchema table;
    protected final Row settings;

    protected AbstractResultBuilder(QueryContext context, TableSchema schema) {
        this.table = schema;
        this.settings = schema.getConnection().newRequest();
    }

    public abstract RowStream execute(QueryRequest request) throws Exception;
}
