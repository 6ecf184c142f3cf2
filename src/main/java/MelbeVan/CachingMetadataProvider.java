package MelbeVan;

import java.util.Hashtable;

final class CachingMetadataProvider implements MetadataProvider {

    private final Configurable delegate;
    private String catalogName;
    private String schemaName;
    private Hashtable<String, ColumnInfoSet> tableCache = new Hashtable<String, ColumnInfoSet>();
    private Hashtable<String, MetadataEntrySet> columnCache = new Hashtable<String, MetadataEntrySet>();

    public CachingMetadataProvider(Configurable source) {
        delegate = source;
    }

    @Override
    public ColumnInfo[] getTables(String catalog, String schema, String tableName) throws Exception {
        String key = CacheKeys.of(catalog, schema, tableName);
        if (!tableCache.containsKey(key)) {
            tableCache.put(key, new ColumnInfoSet(delegate.getTables(catalog, schema, tableName)));
        }
        return tableCache.get(key).toArray();
    }

    @Override
    public MetadataEntry[] getColumns(String catalog, String schema, String tableName) throws Exception {
        String key = CacheKeys.of(catalog, schema, tableName);
        if (!columnCache.containsKey(key)) {
            MetadataEntry[] columns = new MetadataEntry[0];
            if (delegate instanceof ZendeskConnection) {
                columns = ((ZendeskConnection) delegate).getColumnsResult(catalog, schema, tableName).toArray();
            } else {
                columns = delegate.getColumns(catalog, schema, tableName);
            }

            if (columns == null) {
                return new MetadataEntry[0];
            }
            if (columns.length == 0) {
                return columns;
            }

            columnCache.put(key, new MetadataEntrySet(columns));
        }
        return columnCache.get(key).toArray();
    }

    @Override
    public MetadataEntry[] getForeignKeys(String catalog, String schema, String tableName) throws Exception {
        String key = CacheKeys.of(catalog, schema, tableName) + "\u0000fk";
        if (!columnCache.containsKey(key)) {
            MetadataEntry[] metadata = new MetadataEntry[0];
            if (delegate instanceof ZendeskConnection) {
                metadata = ((ZendeskConnection) delegate).getForeignKeysResult(catalog, schema, tableName).toArray();
            } else {
                metadata = delegate.getForeignKeys(catalog, schema, tableName);
            }

            if (metadata == null) {
                return new MetadataEntry[0];
            }
            if (metadata.length == 0) {
                return metadata;
            }

            columnCache.put(key, new MetadataEntrySet(metadata));
        }
        return columnCache.get(key).toArray();
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String tableName) throws Exception {
        return new ProcedureInfo[0];
    }

    @Override
    public String getCatalog() {
        if (catalogName == null) {
            catalogName = delegate.getCatalog();
        }

        return catalogName;
    }

    @Override
    public String getSchema() {
        if (schemaName == null) {
            schemaName = delegate.getSchema();
        }

        return schemaName;
    }

    public void clearCache() {
        columnCache.clear();
        tableCache.clear();
        catalogName = null;
        schemaName = null;
    }

}
