/*
 * Holds one unchanging name and value; KeyValueFormatter writes it into the log as name=value.
 */
package MelbeVan;

/** A parameter of an OAuth answer. */
class NameValuePair {
    private final String name;
    private final String value;

    NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
