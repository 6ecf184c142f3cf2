package MelbeVan;

/** When a chain of joins holding parenthesised joins can be flattened into one chain. */
final class NormalizationRules {
    private NormalizationRules() {
    }

    /** A join of the chain has a parenthesised join on its right. */
    static boolean needsNormalization(QueryBlock block) {
        for (QueryBlock b = block; b.hasJoin(); b = b.getJoin().getRight())
            if (b.getJoin().getRight().isNested())
                return true;
        return false;
    }

    /** Flattening keeps the result: every join of the chain, and inside the parenthesised joins on its right, is inner or cross. */
    static boolean canNormalize(QueryBlock block) {
        for (QueryBlock b = block; b.hasJoin(); b = b.getJoin().getRight()) {
            JoinType type = b.getJoin().getJoinType();
            QueryBlock right = b.getJoin().getRight();
            if (type != JoinType.INNER && type != JoinType.CROSS || right.isNested() && !canNormalize(right.getInner()))
                return false;
        }
        return true;
    }
}
