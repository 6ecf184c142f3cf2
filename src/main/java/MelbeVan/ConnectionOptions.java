package MelbeVan;

/** What a component method hands its engine: a text, or a kind with name, data or value and text. */
public class ConnectionOptions {
    final String name;
    final String value;
    final String text;

    public ConnectionOptions(String text) {
        this(null, null, text);
    }

    public ConnectionOptions(int kind, String name, String value, String text) {
        this(name, value, text);
    }

    public ConnectionOptions(int kind, byte[] data, String value, String text) {
        this(null, value, text);
    }

    private ConnectionOptions(String name, String value, String text) {
        this.name = name;
        this.value = value;
        this.text = text;
    }
}
