package MelbeVan;

/**
 * A write statement as BulkOperationHandler reads it: the target table, its operation and options, the
 * columns it sets (with their value expressions), and for INSERT/UPDATE ... SELECT the source query (a
 * TableDef with its SQL text and columns). The engine's DML path fills it.
 */
class TableDef {
    String table;
    OperationType operation;
    final MutableList<ColumnDef> columns = new MutableList<>();
    TableContext context;
    String sql;
    TableDef select;

    /** The statement as its target table. */
    public TableDef getTarget() {
        return this;
    }

    public TableDef getInsert() {
        return this;
    }

    public TableDef getUpdate() {
        return this;
    }

    public TableDef getSelect() {
        return select;
    }

    public MutableList<ColumnDef> getColumns() {
        return columns;
    }

    public String getTable() {
        return table;
    }

    public TableContext getTableContext() {
        return context;
    }

    public String toSql() {
        return sql;
    }
}
