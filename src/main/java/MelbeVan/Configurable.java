package MelbeVan;

/** A connection as its configuration and metadata: see {@link ZendeskConnection}. */
interface Configurable extends MetadataProvider {
    /** A connection property (a DBURL option), or null. */
    String getProperty(String name);

    /** The OAuth settings of the connection. */
    Row getClient();
}
