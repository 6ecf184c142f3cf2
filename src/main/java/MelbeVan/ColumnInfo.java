/*
 * Holds one column's metadata and maps between driver type names and java.sql.Types codes through
 * two parallel arrays. Attributes outside the named fields travel in the other table, which goes
 * to the MetadataEntry base, where isInsertable reads one of them back.
 */
package MelbeVan;

import java.sql.Types;
import java.util.Hashtable;

/** A table's column: name, type (a java.sql.Types code), flags, description and the other attributes. */
class ColumnInfo extends MetadataEntry {
    /**
     * TYPE_NAMES and TYPE_CODES pair up by index, so the name at index i belongs to the code at
     * index i and both must change together. typeOf walks them from name to code, getDataTypeName
     * from code to name.
     */
    private static final String[] TYPE_NAMES = {"string", "long", "int", "decimal", "double", "boolean", "date", "datetime", "time"};
    private static final int[] TYPE_CODES = {Types.VARCHAR, Types.BIGINT, Types.INTEGER, Types.DECIMAL, Types.DOUBLE, Types.BOOLEAN, Types.DATE, Types.TIMESTAMP, Types.TIME};

    private final String tableName;
    private final String columnName;
    private final int dataType;
    private final int columnSize;
    private final boolean key;
    private final boolean autoIncrement;
    private final boolean nullable;
    private final boolean readOnly;
    private final String description;

    public ColumnInfo(int ordinal, String catalog, String schema, String tableName, String columnName, int dataType, int columnSize,
            int precision, int scale, boolean isKey, boolean isAutoIncrement, boolean isCaseSensitive, boolean isNullable,
            boolean isSearchable, boolean isReadOnly, boolean isPseudoColumn, String description, String defaultValue,
            Hashtable<String, String> other) {
        super(other);
        this.tableName = tableName;
        this.columnName = columnName;
        this.dataType = dataType;
        this.columnSize = columnSize;
        this.key = isKey;
        this.autoIncrement = isAutoIncrement;
        this.nullable = isNullable;
        this.readOnly = isReadOnly;
        this.description = description;
    }

    /** The java.sql.Types code of a driver type name ("string" for unknown names). */
    public static int typeOf(String typeName) {
        for (int i = 0; i < TYPE_NAMES.length; i++)
            if (TYPE_NAMES[i].equalsIgnoreCase(typeName))
                return TYPE_CODES[i];
        // Names not found in the table fall back here: "integer" maps to INTEGER just like "int",
        // and anything else, null included, becomes VARCHAR.
        return ConfigUtil.equalsIgnoreCase(typeName, "integer") ? Types.INTEGER : Types.VARCHAR;
    }

    public String getTableName() {
        return tableName;
    }

    /** The column's key in a result's rows: the table-qualified name where a table is given. */
    public String getName() {
        // For table orders and column id this gives orders.id; a null or empty table name leaves
        // just id.
        return ConfigUtil.isEmpty(tableName) ? columnName : tableName + "." + columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDataTypeName() {
        // Reverse lookup by code. Codes outside the table, such as Types.CHAR, report "string",
        // and typeOf turns that into VARCHAR, so a round trip does not always give back the
        // starting code.
        for (int i = 0; i < TYPE_CODES.length; i++)
            if (TYPE_CODES[i] == dataType)
                return TYPE_NAMES[i];
        return "string";
    }

    public int getColumnSize() {
        return columnSize;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getDescription() {
        return description;
    }

    // A read-only column an INSERT may still set
    public boolean isInsertable() {
        // The value is parsed with toBoolean, so anything other than true or false (trimmed, any
        // case) gives false.
        return ConfigUtil.toBoolean(getAttribute("other:isinsertallowed"), false);
    }
}
