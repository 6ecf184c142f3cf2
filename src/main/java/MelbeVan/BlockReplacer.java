/*
 * An expression replacer that swaps column references qualified by one query block's name for
 * references to the same column in another block.
 */
package MelbeVan;

/** Points the column references of one FROM item at another. */
final class BlockReplacer implements ExpressionReplacer {
    private final QueryBlock from;
    private final QueryBlock to;

    BlockReplacer(QueryBlock from, QueryBlock to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean canReplace(Expression node, Expression parent) {
        // Unqualified references, with no table, are never replaced.
        return node instanceof ColumnRef && ((ColumnRef) node).getTable() != null
            && ConfigUtil.equalsIgnoreCase(((ColumnRef) node).getTable().getName(), from.getName());
    }

    @Override
    public Expression replace(Expression node, Expression parent) {
        return new ColumnRef(to, ((ColumnRef) node).getColumnName());
    }
}
