package MelbeVan;

import java.util.List;

/** Which target column each column of a bulk write's source query fills: its name and metadata. */
class BulkRecordMapping {
    final String[] names;
    final ColumnInfo[] metas;

    /**
     * The arrays run parallel to columns: index i holds the i-th target column's name and its
     * metadata from the table's schema.
     */
    BulkRecordMapping(QueryResult reader, List<ColumnDef> selectColumns, List<ColumnDef> columns, String table, ZendeskConnection connection)
            throws ApiException {
        TableSchema schema = ConfigParser.loadSchema(connection, table);
        names = new String[columns.size()];
        metas = new ColumnInfo[columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns.get(i).getName();
            metas[i] = schema.getColumn(names[i]);
        }
    }
}
