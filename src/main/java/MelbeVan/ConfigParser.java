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
}
