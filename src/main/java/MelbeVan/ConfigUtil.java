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

    // ---- issue 4 (Zendesk driver) ----
    // null-safe, whitespace-only counts as blank
    public static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        return isBlank(s) ? defaultValue : s.trim().equalsIgnoreCase("true");
    }

    // the number, or the default when it is not a number
    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    // s when it is not empty, else the other
    public static String ifNull(String s, String other) {
        return isNullOrEmpty(s) ? other : s;
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    // split at a literal separator
    public static String[] split(String s, String separator) {
        return s == null ? new String[0] : s.split(java.util.regex.Pattern.quote(separator));
    }

    // the trimmed non-blank items
    public static String[] collapse(String[] items) {
        return java.util.Arrays.stream(items).map(String::trim).filter(x -> !x.isEmpty()).toArray(String[]::new);
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        return s != null && part != null && (ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part));
    }

    // case-insensitive membership
    public static boolean contains(String[] items, String item) {
        return java.util.Arrays.stream(items).anyMatch(x -> x.equalsIgnoreCase(item));
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWith(String s, String prefix) {
        return startsWith(s, prefix, false);
    }

    // name, or name_N when the set already holds it; the result is added to the set
    public static String uniqueName(java.util.HashSet<String> used, String name, boolean ignoreCase) {
        String result = name;
        for (int n = 1; used.contains(ignoreCase ? result.toLowerCase() : result); n++)
            result = name + "_" + n;
        used.add(ignoreCase ? result.toLowerCase() : result);
        return result;
    }

    public static String base64Encode(String s) {
        return encodeBytes(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String encodeBytes(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String bytesToString(byte[] data) {
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static String urlEncode(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static boolean fileExists(String path) {
        return new java.io.File(path).exists();
    }

    // the message, or the error's name when it has none
    public static String getMessage(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
