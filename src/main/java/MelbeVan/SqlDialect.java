package MelbeVan;

import java.util.List;

/** What the SQL text of a target database looks like. The server's own default is MySQL's. */
abstract class SqlDialect {
    public static SqlDialect getDefault() {
        return new MySqlDialect();
    }

    public abstract String getDriverClassName();

    public abstract TypeMapping getTypeMapping();

    public abstract String getIdentifierFormat();

    public abstract SqlDialect createInstance();

    public abstract boolean hasUpsert();

    public abstract boolean hasSchemas();

    public abstract boolean hasLimit();

    public abstract String buildUpsert(String target, String source, List<String> names, int[] types) throws Exception;

    public abstract String getVersion() throws Exception;

    public abstract String quoteIdentifier(String name);
}
