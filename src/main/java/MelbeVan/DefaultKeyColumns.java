package MelbeVan;

/** The key columns a write on a table is matched by: the table's key columns. */
class DefaultKeyColumns {
    public MutableList<Expression> getKeyColumns(TableSchema schema, QueryContext context, QueryNode node) throws Exception {
        MutableList<Expression> keys = new MutableList<>();
        // Key columns come in schema order. A table without key columns gives an empty list.
        for (ColumnInfo column : schema.getColumns())
            if (column.isKey())
                keys.add(new ColumnRef(column.getColumnName()));
        return keys;
    }
}
