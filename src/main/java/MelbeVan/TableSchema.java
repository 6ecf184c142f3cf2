package MelbeVan;

import java.util.Hashtable;

/**
 * A table of a connection as a query reads it: its listing attributes (getAttribute), its columns, and the
 * values the query's WHERE gives some of its columns (criteria), which a request may use.
 */
class TableSchema extends MetadataEntry {
    private final Connection2 connection;
    private final String name;
    private final ColumnInfo[] columns;
    final Row criteria = new Row();

    private TableSchema(Connection2 connection, String name, Hashtable<String, String> attributes, ColumnInfo[] columns) {
        super(attributes);
        this.connection = connection;
        this.name = name;
        this.columns = columns;
    }

    /** The listed table of the name (any case) with its columns, or null. */
    public static TableSchema load(Connection2 connection, String name) throws Exception {
        for (Row table : connection.listTables()) {
            if (!ConfigUtil.equalsIgnoreCase(table.get("TableName"), name))
                continue;
            Hashtable<String, String> attributes = new Hashtable<>();
            for (String key : table.getColumnNames())
                if (table.get(key) != null)
                    attributes.put(key, table.get(key));
            name = table.get("TableName");
            return new TableSchema(connection, name, attributes,
                connection.getMetadataProvider().getTables(connection.getCatalog(), connection.getSchema(), name));
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Connection2 getConnection() {
        return connection;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }
}
