package MelbeVan;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Runs SQL text on a connection for the driver's own code, and keeps the connection's temporary tables ("Name#TEMP"). */
class SqlRunner {
    /**
     * Names match in any case, so "Orders#TEMP" and "ORDERS#temp" are one table.
     */
    final Map<String, List<Row>> tempTables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** The temporary tables that the running statement has read. */
    final Set<String> readTempTables = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    /** The temporary tables that hold a write's results: the next INSERT into one starts afresh. */
    final Set<String> resultTempTables = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    /** Drops the temporary tables that the statement has read: it has sent their rows. */
    void dropReadTempTables() {
        // Removing names through the key set removes their entries from the map; a name that was
        // never stored is passed over.
        tempTables.keySet().removeAll(readTempTables);
        // Clearing here keeps one statement's reads from dropping the tables the next statement
        // writes.
        readTempTables.clear();
    }

    /** Runs a query through the engine's optimizer and executor. */
    public QueryResult executeQuery(String sql) throws Exception {
        QueryNode node = SqlStatement.parse(sql, SqlDialect.getDefault()).parsed;
        // Anything not parsed as a SelectNode is refused with 1064, writes included.
        if (!(node instanceof SelectNode))
            throw new SqlException(1064, "Only a query can be run here.");
        SelectNode select = (SelectNode) node;
        new QueryOptimizer(new QueryContext(null, null)).optimize(select);
        return new SelectExecutor(null).run(select, null);
    }

    /** Runs a query on the connection; its rows as named values. */
    public static Row[] query(String sql, ZendeskConnection connection) throws Exception {
        QueryResult result = connection.getConnection().executeQuery(sql);
        // The array is sized by getRowCount, so next() must give no more rows than that count.
        Row[] rows = new Row[result.getRowCount()];
        for (int i = 0; result.next(); i++) {
            rows[i] = new Row();
            for (int c = 0; c < result.names.size(); c++)
                rows[i].set(result.names.get(c), result.getString(c));
        }
        return rows;
    }
}
