package MelbeVan;

/** A join from a FROM item to the next: its type, the right side and the ON condition. */
class JoinCondition {
    private final Expression condition;
    private final QueryBlock right;
    private final JoinType joinType;
    private final String alias;

    JoinCondition(Expression condition, QueryBlock right, JoinType joinType, String alias) {
        this.condition = condition;
        this.right = right;
        this.joinType = joinType;
        this.alias = alias;
    }

    public Expression getCondition() {
        return condition;
    }

    public QueryBlock getRight() {
        return right;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public String getAlias() {
        return alias;
    }

    /** The USING column list: none, the parser takes ON conditions only. */
    public MutableList<String> getUsingColumns() {
        return null;
    }

    /** The join's hints: none in this engine's SQL. */
    public QueryHints getHints() {
        return null;
    }
}
