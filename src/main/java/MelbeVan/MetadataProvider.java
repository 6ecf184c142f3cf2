package MelbeVan;

/** The tables' metadata of a connection. */
interface MetadataProvider {
    /** The columns of a table. */
    ColumnInfo[] getTables(String catalog, String schema, String tableName) throws Exception;

    MetadataEntry[] getColumns(String catalog, String schema, String tableName) throws Exception;

    MetadataEntry[] getForeignKeys(String catalog, String schema, String tableName) throws Exception;

    ProcedureInfo[] getProcedures(String catalog, String schema, String tableName) throws Exception;

    String getCatalog();

    String getSchema();
}
