package MelbeVan;

import java.util.TreeMap;
import java.util.Map;

/** A database of the catalog: its name, its options (DRIVER, DBURL, VERSION, ...) as given, and its creator. */
class Database {
    private final String name;
    /**
     * Option names match case-insensitively, so "dburl" finds DBURL.
     */
    final Map<String, String> options = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final String owner;

    Database(String name, String owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    /**
     * One connection per database. Method synchronization keeps concurrent callers to a single
     * open.
     */
    private ZendeskConnection connection;
    private String openedUrl;

    /** The Zendesk connection of the database's DBURL, opened on first use (again when the DBURL changed). */
    public synchronized ZendeskConnection open() throws ApiException {
        // A missing DBURL counts as empty.
        String url = options.getOrDefault("DBURL", "");
        // A changed DBURL opens a new connection in place of the cached one.
        if (connection == null || !url.equals(openedUrl)) {
            connection = ZendeskConnection.open(name, url);
            openedUrl = url;
        }
        return connection;
    }

    /** The tables' columns of the database's connection. */
    public MetadataProvider getFields() throws ApiException {
        return open().getMetadataProvider();
    }
}
