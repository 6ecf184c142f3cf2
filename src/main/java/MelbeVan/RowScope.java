package MelbeVan;

import java.util.List;

/**
 * Where an expression is evaluated: the columns (qualifier and name) of the rows a query reads, the current row,
 * the rows of the current group (for aggregates), and the scope of the query around it (for correlated subqueries).
 * A column of a derived table is also known by the table its query took it from (its source), when no FROM item
 * of that name gives it: so a query rewritten over a derived table still finds the columns it names.
 */
final class RowScope {
    final List<String> qualifiers;
    final List<String> names;
    final List<String> sources;
    final RowScope outer;
    Object[] row;
    List<Object[]> group;

    RowScope(List<String> qualifiers, List<String> names, RowScope outer) {
        this(qualifiers, names, List.of(), outer);
    }

    RowScope(List<String> qualifiers, List<String> names, List<String> sources, RowScope outer) {
        this.qualifiers = qualifiers;
        this.names = names;
        this.sources = sources;
        this.outer = outer;
    }

    /** The index of the column a reference names, -1 when none. */
    int indexOf(ColumnRef ref) {
        String table = ref.getTable() == null ? null : ref.getTable().getName();
        int found = indexOf(ref, table, qualifiers);
        return found < 0 && table != null ? indexOf(ref, table, sources) : found;
    }

    private int indexOf(ColumnRef ref, String table, List<String> tables) {
        int found = -1;
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(ref.getColumnName())
                && (table == null || i < tables.size() && table.equalsIgnoreCase(tables.get(i)))) {
                if (found >= 0)
                    throw new SqlException(1052, Messages.format("Column '{0}' in field list is ambiguous",
                        ref.getColumnName()));
                found = i;
            }
        }
        return found;
    }

    Object lookup(ColumnRef ref) {
        int i = indexOf(ref);
        if (i >= 0)
            return row == null ? null : row[i];
        if (outer != null)
            return outer.lookup(ref);
        throw new SqlException(1054, Messages.format("Unknown column '{0}'",
            ExpressionFormatter.getInstance().format(ref)));
    }
}
