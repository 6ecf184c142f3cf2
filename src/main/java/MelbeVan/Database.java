package MelbeVan;

import java.util.TreeMap;
import java.util.Map;

/** A database of the catalog: its name, its options (DRIVER, DBURL, VERSION, ...) as given, and its creator. */
class Database {
    private final String name;
    final Map<String, String> options = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final String owner;

    Database(String name, String owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }
}
