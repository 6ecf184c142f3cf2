package MelbeVan;

/**
 * What a rewrite knows of where the query runs: the default schema (the current database) and alias, and the
 * database whose tables' columns it may look up.
 */
class QueryContext {
    private final String schema;
    private final String alias;
    private final Database database;

    QueryContext(String schema, String alias) {
        this.schema = schema;
        this.alias = alias;
        this.database = null;
    }

    QueryContext(Database database) {
        this.schema = database == null ? null : database.getName();
        this.alias = null;
        this.database = database;
    }

    public String getSchema() {
        return schema;
    }

    public String getAlias() {
        return alias;
    }

    public Database getDatabase() {
        return database;
    }
}
