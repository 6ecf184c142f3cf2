package MelbeVan;

import java.util.List;

/** Reads a temporary table ("Name#TEMP") a connection keeps. */
final class TempTableReader {
    private TempTableReader() {
    }

    public static Row[] readRows(SqlRunner store, String name, String column, String count, boolean distinct, boolean required)
            throws ApiException {
        List<Row> rows = store.tempTables.get(name);
        // Marked read even when missing, so the statement's end drops it if it is written
        // meanwhile.
        store.readTempTables.add(name);
        if (rows == null && required)
            throw DriverExceptionFactory.dataSourceErrorWithCode(393218, "The temporary table '{0}' does not exist.", name);
        // A missing table that is not required reads as no rows.
        return rows == null ? new Row[0] : rows.toArray(new Row[0]);
    }

    /** A temporary table as a query reads it: the columns its rows name, in the order they first appear. */
    public static QueryResult read(SqlRunner store, String name) throws ApiException {
        QueryResult result = new QueryResult();
        Row[] rows = readRows(store, name, null, "", false, true);
        for (Row row : rows)
            for (String column : row.getColumnNames())
                if (result.names.stream().noneMatch(column::equalsIgnoreCase))
                    result.names.add(column);
        for (Row row : rows)
            result.rows.add(result.names.stream().map(row::get).toArray());
        return result;
    }
}
