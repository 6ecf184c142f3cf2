package MelbeVan;

/** Gathers joins. */
final class JoinCollector {
    private JoinCollector() {
    }

    /** Adds the joins inside the block (when it is a parenthesised join) and those of its chain, in order. */
    static void collect(MutableList<JoinCondition> joins, QueryBlock block) {
        if (block.isNested())
            collect(joins, block.getInner());
        if (block.hasJoin()) {
            joins.add(block.getJoin());
            collect(joins, block.getJoin().getRight());
        }
    }
}
