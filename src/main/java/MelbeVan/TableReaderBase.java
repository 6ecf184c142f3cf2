package MelbeVan;

/**
 * The base of a table reader: from its context (objects "TableSchema" and "Request") the table, its columns and
 * request planner (apiSettings), the request row (options) and the context rows go to (engine).
 */
abstract class TableReaderBase {
    protected ConnectionProps engine;
    protected Row options;
    protected TableSchema tableDef;
    protected TableSchema context;
    protected Request apiSettings;
    protected ColumnInfoSet columns;
    protected String tableName;
    protected String baseUrl;
    /** The search export (its next page is a link). */
    protected boolean exportMode;
    /** The records of a custom object. */
    protected boolean selectMode;
    /** The execution of a custom ticket view. */
    protected boolean viewMode;

    protected void configure(ConnectionProps props) throws ApiException {
        engine = props;
        options = props.getConfig();
        tableDef = context = (TableSchema) props.getObject("TableSchema");
        apiSettings = (Request) props.getObject("Request");
        tableName = tableDef.getName();
        columns = new ColumnInfoSet(tableDef.getColumns());
        baseUrl = options.get("url");
        exportMode = apiSettings.isSearch();
        selectMode = ConfigUtil.toBoolean(tableDef.getAttribute("other:isCustomObject"), false)
            || ConfigUtil.toBoolean(tableDef.getAttribute("other:isLegacyCustomObject"), false);
        viewMode = ConfigUtil.toBoolean(tableDef.getAttribute("other:isCustomTicketView"), false);
    }
}
