package MelbeVan;

/**
 * A FROM item: a table ([catalog.][schema.]name), a derived table (a query), or a parenthesised join (inner);
 * with its alias, and the join to the next item.
 */
class QueryBlock {
    private String catalog;
    private String schema;
    private String name;
    private String alias;
    private SelectNode query;
    private QueryBlock inner;
    private JoinCondition join;

    public static Builder builder(String catalog, String schema, String name) {
        Builder b = new Builder(null);
        b.block.catalog = catalog;
        b.block.schema = schema;
        b.block.name = name;
        return b;
    }

    public static Builder named(String name) {
        return builder(null, null, name);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /** The name the block is known by in the query: its alias, else its table name. */
    public String getName() {
        return alias != null ? alias : name;
    }

    public SelectNode getSelect() {
        return query;
    }

    public boolean isSubquery() {
        return query != null;
    }

    public QueryBlock getInner() {
        return inner;
    }

    public JoinCondition getJoin() {
        return join;
    }

    public boolean hasJoin() {
        return join != null;
    }

    /** Builds a block; {@code new Builder(query)} starts a derived table. */
    static class Builder {
        final QueryBlock block = new QueryBlock();

        Builder(SelectNode query) {
            block.query = query;
        }

        public Builder alias(String alias) {
            block.alias = alias;
            return this;
        }

        public Builder inner(QueryBlock inner) {
            block.inner = inner;
            return this;
        }

        public Builder join(JoinCondition join) {
            block.join = join;
            return this;
        }

        public QueryBlock build() {
            return block;
        }
    }
}
