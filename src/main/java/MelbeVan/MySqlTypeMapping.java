package MelbeVan;

/** MySQL's type names. */
class MySqlTypeMapping implements TypeMapping {
    /** The MySQL column type of a java.sql.Types code (VAR_STRING for the others). */
    static int toMySqlType(int sqlType) {
        switch (sqlType) {
            case java.sql.Types.BIGINT: return 8;
            case java.sql.Types.INTEGER: return 3;
            case java.sql.Types.DECIMAL: return 246;
            case java.sql.Types.DOUBLE: return 5;
            case java.sql.Types.BOOLEAN: return 1;
            case java.sql.Types.DATE: return 10;
            case java.sql.Types.TIME: return 11;
            case java.sql.Types.TIMESTAMP: return 12;
            default: return 253;
        }
    }
}
