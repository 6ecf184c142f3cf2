package MelbeVan;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * A table of a connection as a query reads it: its listing attributes (getAttribute), its columns, and the
 * values the query's WHERE gives some of its columns (criteria), which a request may use.
 */
class TableSchema extends MetadataEntry {
    private final ZendeskConnection connection;
    private final String name;
    private final ColumnInfo[] columns;
    /**
     * Case-insensitive, so two columns whose names differ only in case leave just the later one.
     */
    private final TreeMap<String, ColumnInfo> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Changed while a query runs: TableCursor sets the parent's id here for each parent row.
     */
    final Row criteria = new Row();

    private TableSchema(ZendeskConnection connection, String name, Hashtable<String, String> attributes, ColumnInfo[] columns) {
        super(attributes);
        this.connection = connection;
        this.name = name;
        this.columns = columns;
        for (ColumnInfo column : columns)
            byName.put(column.getColumnName(), column);
    }

    /** A layout's (or a table's) columns with the attributes of its listing row. */
    TableSchema(String name, Row attributes, ColumnInfo[] columns) {
        // No connection: getConnection returns null for a table made this way.
        this(null, name, attributesOf(attributes), columns);
    }

    /** The row's values by name, its null values left out. */
    static Hashtable<String, String> attributesOf(Row row) {
        // Hashtable takes no null values, hence the check below.
        Hashtable<String, String> attributes = new Hashtable<>();
        for (String key : row.getColumnNames())
            if (row.get(key) != null)
                attributes.put(key, row.get(key));
        return attributes;
    }

    /** The listed table of the name (any case) with its columns, or null. */
    public static TableSchema load(ZendeskConnection connection, String name) throws Exception {
        // The first listed table of that name wins; the list is read again on every call.
        for (Row table : connection.listTables()) {
            if (!ConfigUtil.equalsIgnoreCase(table.get("TableName"), name))
                continue;
            // The listed spelling replaces the one asked for, so the columns are asked for by that
            // name.
            name = table.get("TableName");
            return new TableSchema(connection, name, attributesOf(table),
                connection.getMetadataProvider().getTables(connection.getCatalog(), connection.getSchema(), name));
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public ZendeskConnection getConnection() {
        return connection;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    public ColumnInfo getColumn(String column) throws ApiException {
        ColumnInfo info = byName.get(column);
        // An unknown column throws error 393218 instead of returning null.
        if (info == null)
            throw DriverExceptionFactory.dataSourceErrorWithCode(393218, "The column '{0}' of '{1}' does not exist.", column, name);
        return info;
    }

    /** The driver type name of a column (string, long, boolean ...). */
    public String getColumnType(String column) throws ApiException {
        return getColumn(column).getDataTypeName();
    }

    /** A table attribute (other:RepeatElementXPath, other:isBulkSupportedTable ...). */
    public String getProperty(String key) {
        return getAttribute(key);
    }

    public String getProperty(String column, String key) throws ApiException {
        return getColumn(column).getAttribute(key);
    }

    public String getDisplayName(String column) throws ApiException {
        return getColumn(column).getColumnName();
    }

    public boolean isReadOnly(String column) throws ApiException {
        return getColumn(column).isReadOnly();
    }
}
