package MelbeVan;

/** What a component method hands its engine: a text, or a kind with name, data or value and text. */
public class ConnectionOptions {
    final int kind;
    final String name;
    final byte[] data;
    final String value;
    final String text;

    public ConnectionOptions(String text) {
        this(0, null, null, null, text);
    }

    public ConnectionOptions(int kind, String name, String value, String text) {
        this(kind, name, null, value, text);
    }

    public ConnectionOptions(int kind, byte[] data, String value, String text) {
        this(kind, null, data, value, text);
    }

    private ConnectionOptions(int kind, String name, byte[] data, String value, String text) {
        this.kind = kind;
        this.name = name;
        this.data = data;
        this.value = value;
        this.text = text;
    }
}
