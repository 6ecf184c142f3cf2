/*
 * Replaces each * and t.* entry in a select list with the resolver's columns for the matching FROM
 * items, keeping every other entry in its place. Both sides of a union are expanded, and a derived
 * table is expanded first so its own stars are resolved before its columns are copied. A star that
 * matches nothing is added to the caller's error list instead of being thrown, and the rebuilt
 * list replaces the select's columns.
 */
package MelbeVan;

import java.util.List;

/** Expands {@code *} and {@code t.*} in a select list to the columns of the FROM items (of t), in order. */
final class StarExpander {
    private final NameResolver resolver;

    /** The context is the resolver's. */
    StarExpander(NameResolver resolver, QueryContext context) {
        this.resolver = resolver;
    }

    public void expand(SelectNode select, List<Exception> errors, ScopeStack scope) throws Exception {
        if (select instanceof UnionNode) {
            expand(((UnionNode) select).getLeft(), errors, scope);
            expand(((UnionNode) select).getRight(), errors, scope);
            return;
        }
        // Without a wildcard the select's column list stays as it was.
        if (!QueryInspector.hasWildcard(select.getColumns()))
            return;
        MutableList<QueryBlock> items = new MutableList<>();
        for (QueryBlock b : select.getTables())
            items(b, items);
        MutableList<ColumnExpression> columns = new MutableList<>();
        for (ColumnExpression c : select.getColumns()) {
            if (!(c instanceof SelectAllColumn)) {
                columns.add(c);
                continue;
            }
            String table = ((SelectAllColumn) c).table;
            boolean found = false;
            for (QueryBlock b : items) {
                // A bare * matches every item, so "SELECT * FROM a JOIN b" gives a's columns then
                // b's; t.* matches names ignoring case, and can match more than one item.
                if (table == null || table.equalsIgnoreCase(b.getName())) {
                    if (b.isSubquery())
                        expand(b.getSelect(), errors, scope);
                    columns.addAll(resolver.columns(b));
                    found = true;
                }
            }
            // The unmatched star is left out of the new list: code 1096 when there are no FROM
            // items, or 1051 when no item has that name.
            if (!found)
                errors.add(table == null ? new SqlException(1096, "No tables used")
                    : new SqlException(1051, Messages.format("Unknown table '{0}'", table)));
        }
        select.setColumns(columns);
    }

    /** The FROM item's tables and derived tables, through its joins and parenthesised joins. */
    static void items(QueryBlock block, MutableList<QueryBlock> items) {
        // Follows the join chain through each right side and recurses into parenthesised joins, so
        // items come out in FROM order.
        for (QueryBlock b = block; b != null; b = b.hasJoin() ? b.getJoin().getRight() : null) {
            if (b.isNested())
                items(b.getInner(), items);
            else
                items.add(b);
        }
    }
}
