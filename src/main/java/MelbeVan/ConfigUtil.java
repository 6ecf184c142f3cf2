package MelbeVan;

/** Static string and configuration helpers shared by the whole package. */
final class ConfigUtil {
    private ConfigUtil() {
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String replace(String s, String find, String with) {
        return s == null ? null : s.replace(find, with);
    }

    /** A value to write inside single quotes: quotes doubled. */
    public static String formatValue(String value, Object context) {
        return value == null ? "" : value.replace("'", "''");
    }

    // issue 11: byte helpers (empty default; length bytes from start)
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static byte[] copyRange(byte[] data, int start, int length) {
        return java.util.Arrays.copyOfRange(data, start, start + length);
    }
}
