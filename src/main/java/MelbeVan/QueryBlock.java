package MelbeVan;

import java.util.Map;

/**
 * A FROM item: a table ([catalog.][schema.]name), a derived table (a query), or a parenthesised join (inner);
 * with its alias, and the join to the next item. Columns, filter, hints, options, parameters and properties are
 * what the data source knows of the item; the parser sets none of them, rewrites copy them along.
 */
class QueryBlock {
    private String catalog;
    private String schema;
    private String name;
    private String alias;
    private SelectNode query;
    private QueryBlock inner;
    private JoinCondition join;
    private MutableList<String> columns;
    private Condition filter;
    private QueryHints indexHint;
    private Map<String, String> options;
    private MutableList<Object> parameters;
    private Map<String, String> properties;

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

    /** A parenthesised block around another. */
    public static Builder wrap(QueryBlock block) {
        return new Builder(null).inner(block);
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

    /** A parenthesised join. */
    public boolean isNested() {
        return inner != null;
    }

    public boolean isAliased() {
        return alias != null;
    }

    /** No catalog table to qualify: a derived table, or the dummy table DUAL. */
    public boolean isLeaf() {
        return query != null || schema == null && DummyTableVisitor.DUAL.equalsIgnoreCase(name);
    }

    /** Its columns are known, or it names no catalog table. */
    public boolean isResolved() {
        return columns != null || isLeaf();
    }

    public JoinCondition getJoin() {
        return join;
    }

    public boolean hasJoin() {
        return join != null;
    }

    public MutableList<String> getColumns() {
        return columns;
    }

    public Condition getFilter() {
        return filter;
    }

    public QueryHints getIndexHint() {
        return indexHint;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public MutableList<Object> getParameters() {
        return parameters;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /** A copy of the block with another join to the next item (none for null). */
    QueryBlock withJoin(JoinCondition join) {
        QueryBlock b = new Builder(query).alias(alias).inner(inner).join(join).columns(columns).filter(filter)
            .indexHint(indexHint).options(options).parameters(parameters).properties(properties).build();
        b.catalog = catalog;
        b.schema = schema;
        b.name = name;
        return b;
    }

    /** Builds a block; {@code new Builder(query)} starts a derived table. */
    static class Builder {
        final QueryBlock block = new QueryBlock();

        Builder(SelectNode query) {
            block.query = query;
        }

        public Builder name(String name) {
            block.name = name;
            return this;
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

        public Builder columns(MutableList<String> columns) {
            block.columns = columns;
            return this;
        }

        public Builder filter(Condition filter) {
            block.filter = filter;
            return this;
        }

        public Builder indexHint(QueryHints hint) {
            block.indexHint = hint;
            return this;
        }

        public Builder options(Map<String, String> options) {
            block.options = options;
            return this;
        }

        public Builder parameters(MutableList<Object> parameters) {
            block.parameters = parameters;
            return this;
        }

        public Builder properties(Map<String, String> properties) {
            block.properties = properties;
            return this;
        }

        public QueryBlock build() {
            return block;
        }
    }
}
