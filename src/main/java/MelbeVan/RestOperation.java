package MelbeVan;

/**
 * An operation on one table's REST resource: its context (session), a request row with the connection's request
 * properties, the table's listing attributes and the base URL. Each response row goes to {@link #processRow},
 * and the row's next-page URL ("rows@next") is kept for the caller to read the next page with.
 */
abstract class RestOperation implements RowHandler {
    protected ConnectionProps session;
    protected Row props;
    protected String tableName;
    protected Row otherProps;
    protected String baseUrl;
    /** The next page of the last response, or null. */
    String nextPage;

    protected void init(ConnectionProps context) throws ApiException {
        session = context;
        // The context must hold a ZendeskConnection under "connection", or the cast fails.
        props = ((ZendeskConnection) context.getObject("connection")).newRequest();
        tableName = context.get("tablename");
        otherProps = ConfigParser.getTableInfo(context, tableName, true);
        baseUrl = props.get("url");
    }

    @Override
    public void onRow(Row row) throws ApiException {
        // Each row overwrites this, so after a response it holds the last row's value.
        nextPage = row.get("rows@next");
        processRow(row);
    }

    public abstract void processRow(Row row) throws ApiException;
}
