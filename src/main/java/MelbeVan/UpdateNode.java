/*
 * Holds a parsed UPDATE: the target table block, column names matched by position to their value
 * expressions, and the WHERE condition.
 */
package MelbeVan;

import java.util.List;

/** {@code UPDATE table SET column = value, ... [WHERE condition]}. */
class UpdateNode extends QueryNode {
    final List<String> columns;
    final List<Expression> values;
    final Condition where;

    UpdateNode(QueryBlock table, List<String> columns, List<Expression> values, Condition where) {
        super(null);
        this.table = table;
        this.columns = columns;
        this.values = values;
        this.where = where;
    }
}
