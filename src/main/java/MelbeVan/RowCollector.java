package MelbeVan;

import java.util.Vector;

/** Collects a query's rows as {@link Row}s keyed by the result columns' positions. */
final class RowCollector {
    private RowCollector() {
    }

    public static Vector collect(String name, ClientSession session, QueryResult query) {
        ColumnInfo[] columns = ResultColumns.create(false);
        Vector<Row> rows = new Vector<>();
        for (Object[] values : query.rows) {
            Row row = new Row();
            for (int i = 0; i < columns.length; i++)
                row.set(String.valueOf(i), ExpressionEvaluator.text(values[i]));
            rows.add(row);
        }
        return rows;
    }
}
