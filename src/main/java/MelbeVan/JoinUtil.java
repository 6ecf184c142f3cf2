package MelbeVan;

/** Edits a FROM item's chain of joins. */
final class JoinUtil {
    private JoinUtil() {
    }

    /** The chain with one of its joins (found by identity) replaced; the blocks before it are copied. */
    static QueryBlock replaceJoin(QueryBlock block, JoinCondition old, JoinCondition replacement) {
        JoinCondition join = block.getJoin();
        if (join == null)
            return block;
        if (join == old)
            return block.withJoin(replacement);
        return block.withJoin(new JoinCondition(join.getCondition(), replaceJoin(join.getRight(), old, replacement),
            join.getJoinType(), join.getAlias()));
    }
}
