package MelbeVan;

/** Builds the answer of COM_FIELD_LIST: the columns of a table of the current database. */
class FieldListBuilder {
    private String schema;
    private String table;
    private MetadataProvider fields;

    FieldListBuilder(ClientSession session) {
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setFields(MetadataProvider fields) {
        this.fields = fields;
    }

    public FieldListResult build() throws Exception {
        return new FieldListResult(schema, table, fields.getTables(fields.getCatalog(), fields.getSchema(), table));
    }
}
