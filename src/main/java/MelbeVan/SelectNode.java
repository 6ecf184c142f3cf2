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
    private boolean groupByAll;
    private MutableList<Object> parameters = new MutableList<>();
    private QueryHints hints;

    SelectNode(ColumnHelper context) {
        super(context);
    }

    /** A query of these parts; the FROM list holds from (the joins given are made its joins when there are any). */
    SelectNode(MutableList<ColumnExpression> columns, Condition where, MutableList<QueryBlock> tables,
            MutableList<JoinCondition> joins, MutableList<Expression> groupBy, boolean groupByAll, QueryBlock from,
            Condition having, Expression limit, Expression offset, MutableList<OrderByItem> orderBy, boolean distinct,
            QueryHints hints) {
        super(null);
        this.columns = columns;
        this.where = where;
        this.tables = tables;
        if (tables.isEmpty() && from != null)
            setFrom(from);
        if (!joins.isEmpty())
            setJoins(joins);
        setGroupBy(groupBy, groupByAll);
        this.having = having;
        this.limit = limit;
        this.offset = offset;
        if (orderBy != null)
            this.orderBy = orderBy;
        this.distinct = distinct;
        this.hints = hints;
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

    @Override
    public QueryBlock getBlock() {
        return getFrom();
    }

    /** Puts the block in place of the first FROM item, keeping the others. */
    @Override
    public void setBlock(QueryBlock block) {
        if (tables.isEmpty())
            tables.add(block);
        else
            tables.set(0, block);
    }

    /** The table name of the first FROM item. */
    public String getTableName() {
        return tables.isEmpty() ? null : tables.get(0).getTableName();
    }

    /** The joins that follow the first FROM item, in order; each join's right side is copied without its own join. */
    public MutableList<JoinCondition> getJoins() {
        MutableList<JoinCondition> joins = new MutableList<>();
        for (QueryBlock b = getFrom(); b != null && b.hasJoin(); b = b.getJoin().getRight()) {
            JoinCondition j = b.getJoin();
            joins.add(new JoinCondition(j.getCondition(), j.getRight().withJoin(null), j.getJoinType(), j.getAlias()));
        }
        return joins;
    }

    /** Makes these the joins that follow the first FROM item. */
    public void setJoins(MutableList<JoinCondition> joins) {
        if (tables.isEmpty())
            return;
        QueryBlock from = tables.get(0).withJoin(null);
        for (JoinCondition j : joins)
            from = JoinBuilder.join(from, j.getRight(), j.getJoinType(), j.getCondition(), j.getUsingColumns(), j.getHints());
        setBlock(from);
    }

    /** A FROM item is a derived table. */
    public boolean isNested() {
        for (QueryBlock b : tables)
            if (b.isSubquery())
                return true;
        return false;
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

    public void setGroupBy(MutableList<Expression> groupBy, boolean groupByAll) {
        this.groupBy = groupBy;
        this.groupByAll = groupByAll;
    }

    /** GROUP BY ALL: the parser takes no such clause. */
    public boolean isGroupByAll() {
        return groupByAll;
    }

    /** Whether the select list or HAVING holds an aggregate. */
    public boolean isAggregated() {
        return SelectExecutor.hasAggregate(this);
    }

    public Condition getHaving() {
        return having;
    }

    public void setHaving(Condition having) {
        this.having = having;
    }

    public int getHavingCount() {
        return having == null ? 0 : 1;
    }

    public MutableList<OrderByItem> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(MutableList<OrderByItem> orderBy) {
        this.orderBy = orderBy;
    }

    public Expression getLimit() {
        return limit;
    }

    public void setLimit(Expression limit) {
        this.limit = limit;
    }

    /** The LIMIT when it is a number, else -1. */
    public int getMaxRows() {
        return limit instanceof LiteralValue && ((LiteralValue) limit).getType() == TokenType.NUMBER
            ? Integer.parseInt(((LiteralValue) limit).getText()) : -1;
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

    /** The values of the query's parameters: a text query has none. */
    public MutableList<Object> getParameters() {
        return parameters;
    }

    public QueryHints getHints() {
        return hints;
    }


    /** The query as SQL text. */
    @Override
    public String toString() {
        return ExpressionFormatter.getInstance().format(this);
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
        groupByAll = s.groupByAll;
        parameters = (MutableList<Object>) s.parameters.clone();
        hints = s.hints;
    }
}
