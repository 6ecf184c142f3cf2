/*
 * Pairs an ORDER BY expression with its direction; descending false sorts ascending.
 */
package MelbeVan;

/** An ORDER BY key. */
class OrderByItem {
    final Expression expression;
    final boolean descending;

    OrderByItem(Expression expression, boolean descending) {
        this.expression = expression;
        this.descending = descending;
    }
}
