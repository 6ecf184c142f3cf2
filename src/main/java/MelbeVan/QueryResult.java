package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/** The rows a query gave, with their column names and tables; read with {@link #next()} and {@link #getValue(int)}. */
class QueryResult {
    final List<String> names = new ArrayList<>();
    /** The table (alias) each column comes from; empty for a computed one. */
    final List<String> tables = new ArrayList<>();
    final List<Object[]> rows = new ArrayList<>();
    private int current = -1;

    public int getRowCount() {
        return rows.size();
    }

    public boolean next() {
        return ++current < rows.size();
    }

    public Object getValue(int column) {
        return rows.get(current)[column];
    }

    // The text of a value of the current row
    public String getString(int column) {
        Object value = getValue(column);
        return value == null ? null : value.toString();
    }
}
