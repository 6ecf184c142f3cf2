package MelbeVan;

/** A SELECT query. */
class SelectNode extends QueryNode {
    private MutableList<ColumnExpression> columns = new MutableList<>();
    private MutableList<QueryBlock> tables = new MutableList<>();
    private Condition where;
    private MutableList<Expression> groupBy = new MutableList<>();
    private Condition having;
    private MutableList<OrderByItem> orderBy = new MutableList<>();
    private Expression limit;
    private Expression offset;
    private boolean distinct;

    SelectNode(ColumnHelper context) {
        super(context);
    }

    public MutableList<ColumnExpression> getColumns() {
        return columns;
    }

    public void setColumns(MutableList<ColumnExpression> columns) {
        this.columns = columns;
    }

    /** The FROM list (comma-separated items). */
    public MutableList<QueryBlock> getTables() {
        return tables;
    }

    public void setTables(MutableList<QueryBlock> tables) {
        this.tables = tables;
    }

    /** The first FROM item. */
    public QueryBlock getFrom() {
        return tables.isEmpty() ? null : tables.get(0);
    }

    /** Makes the FROM list this one item (none for null); the old list is left as it was. */
    public void setFrom(QueryBlock from) {
        tables = new MutableList<>();
        if (from != null)
            tables.add(from);
    }

    public Condition getWhere() {
        return where;
    }

    public void setWhere(Condition where) {
        this.where = where;
    }

    public MutableList<Expression> getGroupBy() {
        return groupBy;
    }

    public Condition getHaving() {
        return having;
    }

    public void setHaving(Condition having) {
        this.having = having;
    }

    public MutableList<OrderByItem> getOrderBy() {
        return orderBy;
    }

    public Expression getLimit() {
        return limit;
    }

    public void setLimit(Expression limit) {
        this.limit = limit;
    }

    public Expression getOffset() {
        return offset;
    }

    public void setOffset(Expression offset) {
        this.offset = offset;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        SelectNode copy = new SelectNode(context);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(QueryNode that) {
        SelectNode s = (SelectNode) that;
        columns = (MutableList<ColumnExpression>) s.columns.clone();
        tables = (MutableList<QueryBlock>) s.tables.clone();
        where = s.where;
        groupBy = (MutableList<Expression>) s.groupBy.clone();
        having = s.having;
        orderBy = (MutableList<OrderByItem>) s.orderBy.clone();
        limit = s.limit;
        offset = s.offset;
        distinct = s.distinct;
    }
}
