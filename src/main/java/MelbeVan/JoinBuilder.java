package MelbeVan;

/** Joins FROM items: the result is the left item with the right one joined after the last item of its chain. */
final class JoinBuilder {
    private JoinBuilder() {
    }

    /** The two flags, false at every call, are not used. */
    static QueryBlock join(QueryBlock left, QueryBlock right, JoinType type, boolean flag1, boolean flag2,
            Expression condition) {
        return join(left, right, type, condition, null, null);
    }

    /** A join with USING columns and hints: this engine's joins have neither, so they are not kept. */
    static QueryBlock join(QueryBlock left, QueryBlock right, JoinType type, Expression condition,
            MutableList<String> using, QueryHints hints) {
        JoinCondition join = left.getJoin();
        if (join == null)
            return left.withJoin(new JoinCondition(condition, right, type, null));
        return left.withJoin(new JoinCondition(join.getCondition(), join(join.getRight(), right, type, condition, using,
            hints), join.getJoinType(), join.getAlias()));
    }
}
