/*
 * Wraps a name-to-value attribute table, held without copying; getAttribute gives null for a name
 * that is absent.
 */
package MelbeVan;

import java.util.Hashtable;

/** A metadata record: named attributes. */
class MetadataEntry {
    private final Hashtable<String, String> attributes;

    public MetadataEntry(Hashtable<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
