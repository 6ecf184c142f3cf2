package MelbeVan;

/**
 * The base of a write on a table, or of a bulk procedure: the context, the connection, a request row copied
 * from the inputs, the table (the statement's, object "statement", or else the procedure's name), its operation,
 * metadata and request, and the result rows.
 */
abstract class BaseRequestHandler {
    protected ConnectionProps connProps;
    protected ZendeskConnection configurable;
    protected SqlRunner context;
    protected Row requestParams;
    protected String baseUrl;
    protected String tableName;
    protected String sourceQuery;
    protected OperationType operation;
    protected boolean isCustomObject;
    protected boolean isDataObject;
    protected TableDef tableDef;
    protected TableSchema metadata;
    protected TableSchema fields;
    protected Request currentRequest;

    protected void configure(ConnectionProps props) throws ApiException {
        connProps = props;
        // The props must hold a ZendeskConnection under "connection" and a TableDef, or nothing,
        // under "statement".
        configurable = (ZendeskConnection) props.getObject("connection");
        context = configurable.getConnection();
        requestParams = new Row(props.getConfig());
        baseUrl = props.get("url");
        tableDef = (TableDef) props.getObject("statement");
        // Without a statement this is a stored procedure named by operationName, and it gets no
        // schema or request.
        tableName = tableDef != null ? tableDef.getTable() : props.get("operationName");
        operation = tableDef != null ? tableDef.operation : OperationType.SP;
        // The two prefixes differ in their first letter, so at most one of these flags is true.
        isCustomObject = ConfigUtil.startsWith(tableName, "CustomObject_", true);
        isDataObject = ConfigUtil.startsWith(tableName, "LegacyCustomObject_", true);
        if (tableDef != null) {
            // metadata and fields refer to the same schema object.
            metadata = fields = ConfigParser.loadSchema(configurable, tableName);
            currentRequest = new Request(tableName, operation);
        }
    }
}
