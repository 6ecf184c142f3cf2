package MelbeVan;

import java.util.List;

/**
 * Where an expression is evaluated: the columns (qualifier and name) of the rows a query reads, the current row,
 * the rows of the current group (for aggregates), and the scope of the query around it (for correlated subqueries).
 */
final class RowScope {
    final List<String> qualifiers;
    final List<String> names;
    final RowScope outer;
    Object[] row;
    List<Object[]> group;

    RowScope(List<String> qualifiers, List<String> names, RowScope outer) {
        this.qualifiers = qualifiers;
        this.names = names;
        this.outer = outer;
    }

    /** The index of the column a reference names, -1 when none. */
    int indexOf(ColumnRef ref) {
        String table = ref.getTable() == null ? null : ref.getTable().getName();
        int found = -1;
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(ref.getColumnName())
                && (table == null || table.equalsIgnoreCase(qualifiers.get(i)))) {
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
