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

    // Bytes and text (components): UTF-8 unless a charset is given.
    public static byte[] toBytes(String s) {
        return toBytes(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String s, java.nio.charset.Charset charset) {
        return s == null ? null : s.getBytes(charset);
    }

    public static String fromBytes(byte[] b) {
        return b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** length bytes from start. */
    public static byte[] copyRange(byte[] b, int start, int length) {
        return java.util.Arrays.copyOfRange(b, start, start + length);
    }

    public static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts)
            out.writeBytes(part);
        return out.toByteArray();
    }
}
