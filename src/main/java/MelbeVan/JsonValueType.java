package MelbeVan;

/** How JsonBuilder writes a value: as a string, a number, a boolean, or JSON text taken as it is. */
final class JsonValueType {
    private JsonValueType() {
    }

    public static final int STRING = 0;
    public static final int NUMBER = 1;
    public static final int BOOLEAN = 2;
    public static final int RAW = 3;
}
