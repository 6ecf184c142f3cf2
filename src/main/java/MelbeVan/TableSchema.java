package MelbeVan;

import java.util.TreeMap;

/** A table's (or a layout's) columns by name, and the table's own attributes. */
class TableSchema {
    private final String name;
    private final Row attributes;
    private final TreeMap<String, ColumnInfo> columns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    TableSchema(String name, Row attributes, ColumnInfo[] columns) {
        this.name = name;
        this.attributes = attributes;
        for (ColumnInfo column : columns)
            this.columns.put(column.getColumnName(), column);
    }

    public String getName() {
        return name;
    }

    public ColumnInfo getColumn(String column) throws ApiException {
        ColumnInfo info = columns.get(column);
        if (info == null)
            throw ExceptionFactory2.dataSourceErrorWithCode(393218, "The column '{0}' of '{1}' does not exist.", column, name);
        return info;
    }

    /** The driver type name of a column (string, long, boolean ...). */
    public String getColumnType(String column) throws ApiException {
        return getColumn(column).getDataTypeName();
    }

    /** A table attribute (other:RepeatElementXPath, other:isBulkSupportedTable ...). */
    public String getProperty(String key) {
        return attributes.get(key);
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
