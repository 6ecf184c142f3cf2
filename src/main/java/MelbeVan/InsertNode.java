package MelbeVan;

import java.util.List;

/** {@code INSERT INTO table (columns) VALUES (...), (...)} or {@code INSERT INTO table (columns) SELECT ...}. */
class InsertNode extends QueryNode {
    final List<String> columns;
    final List<List<Expression>> rows;
    final SelectNode select;

    InsertNode(QueryBlock table, List<String> columns, List<List<Expression>> rows, SelectNode select) {
        super(null);
        this.table = table;
        this.columns = columns;
        this.rows = rows;
        this.select = select;
    }
}
