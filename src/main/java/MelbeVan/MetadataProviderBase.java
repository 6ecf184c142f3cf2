package MelbeVan;

/** The base of a table lister: the connection, and a request row holding its request properties. */
abstract class MetadataProviderBase {
    protected ZendeskConnection connectionSettings;
    protected Row request;
    protected String apiUrl;

    /**
     * props must hold a ZendeskConnection under "connection", or the cast throws. apiUrl is the
     * request row's "url".
     */
    protected void prepare(ConnectionProps props) {
        connectionSettings = (ZendeskConnection) props.getObject("connection");
        request = connectionSettings.newRequest();
        apiUrl = request.get("url");
    }
}
