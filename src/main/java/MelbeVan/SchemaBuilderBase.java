package MelbeVan;

/**
 * The base of a column lister: the connection's cached metadata, the context the columns are
 * committed to, and a request row holding the request properties. Rows of a request go to
 * {@link #addField}.
 */
abstract class SchemaBuilderBase implements RowHandler {
    protected MetadataProvider connection;
    protected ConnectionProps output;
    protected Row requestProps;
    protected String tableName;
    protected Row tableInfo;

    /**
     * props must hold a ZendeskConnection under "connection". tableName and tableInfo are left
     * unset here.
     */
    protected void initialize(ConnectionProps props) {
        ZendeskConnection conn = (ZendeskConnection) props.getObject("connection");
        connection = conn.getMetadataProvider();
        output = props;
        requestProps = conn.newRequest();
    }

    public abstract void addField(Row field) throws ApiException;

    @Override
    public void onRow(Row row) throws ApiException {
        addField(row);
    }
}
