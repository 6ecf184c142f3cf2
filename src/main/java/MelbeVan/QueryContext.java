package MelbeVan;

/** What a rewrite knows of where the query runs: the default schema (the current database) and alias. */
class QueryContext {
    private final String schema;
    private final String alias;

    QueryContext(String schema, String alias) {
        this.schema = schema;
        this.alias = alias;
    }

    public String getSchema() {
        return schema;
    }

    public String getAlias() {
        return alias;
    }
}
