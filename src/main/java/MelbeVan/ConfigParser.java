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
    public static Row getOAuthSettings(ConnectionProps props) {
        // The props must hold a ZendeskConnection under "connection".
        return ((ZendeskConnection) props.getObject("connection")).getClient();
    }

    /** Whether all tables are asked for (no single table named in the input). */
    public static boolean isListingRequested(ConnectionProps props) {
        return ConfigUtil.isEmpty(props.get("tablename"));
    }

    /** The listing row of a table (its attributes), or null; with required, a missing table is an error. */
    public static Row getTableInfo(ConnectionProps props, String tableName, boolean required) throws ApiException {
        // Table names match in any case, and the first match is returned.
        for (Row table : ((ZendeskConnection) props.getObject("connection")).listTables())
            if (ConfigUtil.equalsIgnoreCase(table.get("TableName"), tableName))
                return table;
        if (required)
            throw DriverExceptionFactory.dataSourceError("The table '{0}' does not exist.", tableName);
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
    public static void mapColumns(java.util.HashMap<String, String> names, ColumnInfoSet columns, ZendeskConnection connection,
            java.util.Hashtable<String, String> lookup) {
        // Columns without an internal name are skipped, and a later column with the same key
        // replaces an earlier one. 'Address/City' gives the key 'address_city'.
        for (ColumnInfo column : columns.getAll())
            if (!ConfigUtil.isEmpty(column.getAttribute("other:internalname")))
                lookup.put(fieldKey(column.getAttribute("other:internalname")), column.getColumnName());
    }

    /** Names a record's fields after the columns whose attribute (an internal name) they are. */
    public static void mapColumnNames(java.util.HashMap<String, String> names, ColumnInfoSet columns, String attribute, boolean byName) {
        for (ColumnInfo column : columns.getAll()) {
            String field = column.getAttribute(attribute);
            // Only fields already present in names are renamed.
            if (!ConfigUtil.isEmpty(field) && names.containsKey(fieldKey(field)))
                names.put(fieldKey(field), column.getColumnName());
        }
    }

    /** Moves a record's values to the columns of the lookup, else to the fields' names. */
    public static void mapValues(java.util.HashMap<String, String> names, java.util.HashMap<String, java.util.ArrayList<String>> values,
            java.util.Hashtable<String, String> lookup) {
        // Iterates over a copy of the keys because the loop removes and adds entries.
        for (String key : new java.util.ArrayList<>(values.keySet())) {
            // Every key of values must be in lookup or names. The lookup wins when both hold it.
            String name = lookup.getOrDefault(key, names.get(key));
            if (!name.toLowerCase().equals(key)) {
                // If values already holds the column's lowercase name, that entry is kept and this
                // key's values are dropped.
                values.putIfAbsent(name.toLowerCase(), values.remove(key));
                names.remove(key);
            }
            // After this, names is keyed by the lowercase column name.
            names.put(name.toLowerCase(), name);
        }
    }

    private static String fieldKey(String internalName) {
        return internalName.replace('/', '_').toLowerCase();
    }

    /** The JsonValueType of a driver type name; the default for other names. */
    public static int toJsonType(String typeName, int defaultType) {
        // A null type name reads as "" and names match in any case. For example, "Integer" gives
        // NUMBER and "string" gives the default.
        String t = ConfigUtil.ifNull(typeName, "").toLowerCase();
        if (t.equals("aggregate") || t.equals("array"))
            return JsonValueType.RAW;
        if (t.equals("boolean") || t.equals("bool"))
            return JsonValueType.BOOLEAN;
        if (t.equals("long") || t.equals("int") || t.equals("integer") || t.equals("decimal") || t.equals("double"))
            return JsonValueType.NUMBER;
        return defaultType;
    }

    /** The columns of a layout (the resource Name.rsd) or else of the connection's table. */
    public static ColumnInfo[] getFields(Configurable connection, String name) throws ApiException {
        ResourceScriptReader reader = new ResourceScriptReader(connection, null);
        String script;
        // A layout is tried first. Only an IOException reading Name.rsd falls back to the
        // connection's table metadata.
        try {
            script = reader.read(name + ".rsd");
        } catch (java.io.IOException notALayout) {
            try {
                return ((ZendeskConnection) connection).getMetadataProvider().getTables(connection.getCatalog(), connection.getSchema(), name);
            } catch (Exception e) {
                throw ExceptionFactory.wrap(e);
            }
        }
        java.util.ArrayList<ColumnInfo> fields = new java.util.ArrayList<>();
        // Columns follow element order, and each index is its position. Read-only comes from
        // info:isreadonly, false when unset.
        for (Row element : reader.getElements(script))
            fields.add(new ColumnInfo(fields.size(), null, null, null, element.get("info:name"), ColumnInfo.typeOf(element.get("info:datatype")),
                2000, 0, 0, false, false, false, true, false, ConfigUtil.toBoolean(element.get("info:isreadonly"), false), false,
                element.get("info:description"), null, TableSchema.attributesOf(element)));
        return fields.toArray(new ColumnInfo[0]);
    }

    /** A table's or layout's columns, with the table's listing attributes. */
    public static TableSchema loadSchema(Configurable connection, String name) throws ApiException {
        Row attributes = new Row();
        // There is no break, so the last match wins, unlike getTableInfo. No match leaves the
        // attributes empty.
        for (Row table : ((ZendeskConnection) connection).listTables())
            if (ConfigUtil.equalsIgnoreCase(table.get("TableName"), name))
                attributes = table;
        return new TableSchema(name, attributes, getFields(connection, name));
    }

    /** Keeps result rows as the connection's temporary table of the name (Name#TEMP). */
    public static void storeResults(SqlRunner store, String name, java.util.List<Row> rows) {
        // The rows are copied into a new list, and an earlier table of the same name is replaced.
        store.tempTables.put(name + "#TEMP", new java.util.ArrayList<>(rows));
        store.resultTempTables.add(name + "#TEMP");
    }

    /** The text of a column value's expression. */
    public static void evaluate(ColumnType value, ValueHolder holder) throws ApiException {
        try {
            // The expression is evaluated against a scope with no columns or row.
            Object v = new ExpressionEvaluator(new SelectExecutor(null)).evaluate(value.expression,
                new RowScope(java.util.List.of(), java.util.List.of(), null));
            holder.value = v == null ? null : v.toString();
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /** The value text of the named column among a statement's columns, or null. */
    public static String getColumnValue(java.util.List<ColumnDef> columns, String name) throws ApiException {
        ValueHolder holder = new ValueHolder();
        // No break: every match is evaluated and the last one's value wins. With no match, the
        // result is null.
        for (ColumnDef column : columns)
            if (column.getName().equalsIgnoreCase(name))
                evaluate(column.getValueExpression(), holder);
        return holder.value;
    }

    public static String getOption(TableContext context, String name) {
        return context == null ? null : context.options.get(name);
    }

    /** A value as its JSON type needs it: an array's comma-separated items become a JSON array of strings. */
    public static String convertValue(String value, String type, String style) {
        // Values that are not arrays, or that already start with '[' after trimming, come back
        // unchanged. For array type the value must not be null.
        if (!"array".equalsIgnoreCase(type) || value.trim().startsWith("["))
            return value;
        StringBuilder out = new StringBuilder("[");
        for (String item : ConfigUtil.collapse(ConfigUtil.split(value, ",")))
            out.append(out.length() > 1 ? "," : "").append(JsonParser.toJson(item));
        return out.append(']').toString();
    }

    public static String readConsumerKey(ConnectionProps props) {
        return props.get("OAuthClientId");
    }

    public static String readConsumerSecret(ConnectionProps props) {
        return props.get("OAuthClientSecret");
    }
}
