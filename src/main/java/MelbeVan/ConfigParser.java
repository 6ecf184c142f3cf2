package MelbeVan;

/** Static helpers over a connection's settings and tables. */
final class ConfigParser {
    private ConfigParser() {
    }

    public static Object get(RequestContext context, String name) {
        return context.get(name);
    }

    public static void set(RequestContext context, String name, Object value) {
        context.put(name, value);
    }

    /** The OAuth settings of the context's connection. */
    public static Row parse(ConnectionProps props) {
        return ((Connection2) props.getObject("connection")).getClient();
    }

    /** Whether all tables are asked for (no single table named in the input). */
    public static boolean isListingRequested(ConnectionProps props) {
        return ConfigUtil.isNullOrEmpty(props.get("tablename"));
    }

    /** The listing row of a table (its attributes), or null; with required, a missing table is an error. */
    public static Row getTableInfo(ConnectionProps props, String tableName, boolean required) throws ApiException {
        for (Row table : ((Connection2) props.getObject("connection")).listTables())
            if (ConfigUtil.equalsIgnoreCase(table.get("TableName"), tableName))
                return table;
        if (required)
            throw ExceptionFactory2.dataSourceError("The table '{0}' does not exist.", tableName);
        return null;
    }

    /** The cache the pages of the context's table scan share. */
    public static SharedCache getCache(ConnectionProps engine) {
        return (SharedCache) engine.getObject("SharedCache");
    }

    /** The ids of the records a scan gave so far. */
    static class DedupHolder {
        java.util.Set<String> ids;
    }

    /** Maps the record field of each column's internal name ('/' read as '_') to the column. */
    public static void mapColumns(java.util.HashMap<String, String> names, ColumnInfoSet columns, Connection2 connection,
            java.util.Hashtable<String, String> lookup) {
        for (ColumnInfo column : columns.getAll())
            if (!ConfigUtil.isEmpty(column.getAttribute("other:internalname")))
                lookup.put(fieldKey(column.getAttribute("other:internalname")), column.getColumnName());
    }

    /** Names a record's fields after the columns whose attribute (an internal name) they are. */
    public static void mapColumnNames(java.util.HashMap<String, String> names, ColumnInfoSet columns, String attribute, boolean byName) {
        for (ColumnInfo column : columns.getAll()) {
            String field = column.getAttribute(attribute);
            if (!ConfigUtil.isEmpty(field) && names.containsKey(fieldKey(field)))
                names.put(fieldKey(field), column.getColumnName());
        }
    }

    /** Moves a record's values to the columns of the lookup, else to the fields' names. */
    public static void mapValues(java.util.HashMap<String, String> names, java.util.HashMap<String, java.util.ArrayList<String>> values,
            java.util.Hashtable<String, String> lookup) {
        for (String key : new java.util.ArrayList<>(values.keySet())) {
            String name = lookup.getOrDefault(key, names.get(key));
            if (!name.toLowerCase().equals(key)) {
                values.putIfAbsent(name.toLowerCase(), values.remove(key));
                names.remove(key);
            }
            names.put(name.toLowerCase(), name);
        }
    }

    private static String fieldKey(String internalName) {
        return internalName.replace('/', '_').toLowerCase();
    }
}
