package MelbeVan;

/** Replaces some parts of an expression tree; parent is the part that holds the node (null at the top). */
interface ExpressionReplacer {
    boolean canReplace(Expression node, Expression parent);

    Expression replace(Expression node, Expression parent);
}
