package MelbeVan;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A connection to a Zendesk account, opened from a connection string (a database's DBURL). It
 * keeps the settings, the request properties the Zendesk profile filled, the tables and, through
 * {@link CachingMetadataProvider}, the columns of each table.
 */
class ZendeskConnection implements Configurable, SettingsCarrier, ConnectorSettings {
    private static final Logger LOG = new Logger();
    private final String catalog;
    private final Row settings;
    private final Row props = new Row();
    private final Settings store = new Settings();
    private final RequestContext metadata = new RequestContext();
    private final CachingMetadataProvider provider = new CachingMetadataProvider(this);
    private Row[] tables;

    ZendeskConnection(String catalog, Row settings) {
        this.catalog = catalog;
        this.settings = settings;
    }

    /** Opens a connection from "Name=value;..." through ZendeskConnector's configure and prepare. */
    public static ZendeskConnection open(String catalog, String connectionString) throws ApiException {
        Row settings = new Row();
        // Each part splits at its first '=', so "A=b=c" sets A to "b=c". Parts with no '=' or no
        // name are skipped, and values can't hold ';'.
        for (String part : connectionString.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0)
                settings.set(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        ZendeskConnection connection = new ZendeskConnection(catalog, settings);
        ZendeskConnector connector = new ZendeskConnector();
        // configure fills connection.props, which every newRequest copies; authorize and then
        // prepare run after it, in that order.
        connector.configure(new ConnectionProps(connection, settings, null), connection, connection.props);
        connector.authorize();
        connector.prepare();
        return connection;
    }

    @Override
    public String getProperty(String name) {
        return settings.get(name);
    }

    @Override
    public Row getClient() {
        return settings;
    }

    @Override
    public String getCatalog() {
        return catalog;
    }

    @Override
    public String getSchema() {
        // The schema name is always Zendesk.
        return "Zendesk";
    }

    @Override
    public Settings getSettings() {
        return store;
    }

    public RequestContext getMetadata() {
        return metadata;
    }

    public MetadataProvider getMetadataProvider() {
        return provider;
    }

    /** A new request row holding the request properties (url, credentials, paging). */
    public Row newRequest() {
        return new Row(props);
    }

    /** The tables, one listing row each (TableName, TableType and the other attributes); listed once. */
    public synchronized Row[] listTables() throws ApiException {
        // Listed once per connection; synchronized so concurrent callers don't list twice. An
        // unreportable failure keeps whatever rows arrived, possibly none, and is not retried.
        if (tables == null) {
            ArrayList<Row> rows = new ArrayList<>();
            try {
                new ZendeskMetadataProvider().listTables(new ConnectionProps(this, new Row(), rows::add));
            } catch (ApiException e) {
                ignoreUnreportable(e);
            }
            tables = rows.toArray(new Row[0]);
        }
        return tables;
    }

    /** The columns of a table, read from the account (uncached: callers go through the metadata provider). */
    @Override
    public ColumnInfo[] getTables(String catalog, String schema, String tableName) throws ApiException {
        ArrayList<Row> rows = new ArrayList<>();
        Row input = new Row();
        input.set("tablename", tableName);
        try {
            new ZendeskSchemaBuilder().load(new ConnectionProps(this, input, rows::add));
        } catch (ApiException e) {
            ignoreUnreportable(e);
        }
        // Ordinals follow read order. Every column gets size 2000 and is nullable unless
        // IsRequired.
        ColumnInfo[] columns = new ColumnInfo[rows.size()];
        for (int i = 0; i < columns.length; i++) {
            Row r = rows.get(i);
            columns[i] = new ColumnInfo(i, catalog, schema, r.get("TableName"), r.get("ColumnName"), ColumnInfo.typeOf(r.get("DataTypeName")),
                    2000, 0, 0, ConfigUtil.toBoolean(r.get("IsKey"), false), false, false, !ConfigUtil.toBoolean(r.get("IsRequired"), false),
                    true, ConfigUtil.toBoolean(r.get("IsReadOnly"), false), ConfigUtil.toBoolean(r.get("IsPseudoColumn"), false),
                    r.get("Description"), null, TableSchema.attributesOf(r));
        }
        return columns;
    }

    @Override
    public MetadataEntry[] getColumns(String catalog, String schema, String tableName) throws Exception {
        return getColumnsResult(catalog, schema, tableName).toArray();
    }

    public MetadataEntrySet getColumnsResult(String catalog, String schema, String tableName) throws Exception {
        return new MetadataEntrySet(provider.getTables(catalog, schema, tableName));
    }

    @Override
    public MetadataEntry[] getForeignKeys(String catalog, String schema, String tableName) throws Exception {
        return getForeignKeysResult(catalog, schema, tableName).toArray();
    }

    /** One entry a column that references another table's column ("references" = Table.Column). */
    public MetadataEntrySet getForeignKeysResult(String catalog, String schema, String tableName) throws Exception {
        ArrayList<MetadataEntry> keys = new ArrayList<>();
        for (ColumnInfo column : provider.getTables(catalog, schema, tableName)) {
            String[] target = ConfigUtil.split(ConfigUtil.ifNull(column.getAttribute("references"), ""), ".");
            // Only "Table.Column" with exactly one dot counts; a missing attribute or any other
            // shape is skipped.
            if (target.length != 2)
                continue;
            Hashtable<String, String> key = new Hashtable<>();
            key.put("TableName", tableName);
            key.put("ColumnName", column.getColumnName());
            key.put("ReferencedTableName", target[0]);
            key.put("ReferencedColumnName", target[1]);
            keys.add(new MetadataEntry(key));
        }
        return new MetadataEntrySet(keys.toArray(new MetadataEntry[0]));
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String tableName) {
        return new ProcedureInfo[0];
    }

    /** An error its thrower marked not reportable (401/403 on an optional listing) is only logged. */
    private void ignoreUnreportable(ApiException e) throws ApiException {
        if (e.isReportable())
            throw e;
        // Only logged, at level 0 with the catalog.
        LOG.log(0, catalog, e.getMessage());
    }

    final StateStore states = new StateStore();
    private final SqlRunner runner = new SqlRunner();
    private Object listenerCallback;

    /** Identifies the connection (keys of its state). */
    public String getId() {
        // The identity hash keeps two connections to the same catalog apart, e.g.
        // "Support@1b6d3586".
        return catalog + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /** Runs SQL text on the connection and keeps its temporary tables. */
    public SqlRunner getConnection() {
        return runner;
    }

    /** Records what an operation did (disk access, the procedure run) in the log. */
    @Override
    public void log(String kind, String text) {
        LOG.log(2, catalog, kind + ": " + text);
    }

    /** The OAuth callback listener the connection waits on. */
    public void startListener(String host, int port, String successPage, String failurePage) {
        // Only records host:port as the callback and logs it.
        listenerCallback = host + ":" + port;
        LOG.log(2, catalog, "OAuth callback listener on " + listenerCallback);
    }

    public void setListenerCallback(Object callback) {
        listenerCallback = callback;
    }
}
