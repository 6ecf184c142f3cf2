/*
 * Static helpers for null-tolerant string tests, byte and text conversion, encoding, file lookup,
 * dates and copying values between rows. The private constructor keeps the class from being
 * instantiated. Many helpers turn a null input into null, false or a default, but some, such as
 * compare, escapeXml, octetLength and base64Encode, dereference their input directly and throw on
 * null.
 */
package MelbeVan;

/** Static string and configuration helpers shared by the whole package. */
final class ConfigUtil {
    private ConfigUtil() {
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal; null against a string counts as unequal.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String replace(String s, String find, String with) {
        return s == null ? null : s.replace(find, with);
    }

    /** A value to write inside single quotes: quotes doubled. */
    public static String formatValue(String value, Object context) {
        // O'Brien becomes O''Brien; null becomes an empty string, the same result as for "".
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
        // start + length is an exclusive end index. A start past the array's length throws, and an
        // end past it pads the copy with zero bytes.
        return java.util.Arrays.copyOfRange(b, start, start + length);
    }

    public static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Parts are appended in the order given; a null part throws on writeBytes.
        for (byte[] part : parts)
            out.writeBytes(part);
        return out.toByteArray();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // whitespace-only counts as blank
    public static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    // def when s is not an integer
    public static int toInt(String s, int def) {
        try {
            // Trims first, so " 42 " gives 42. Null, overflow and non-digit input all land in the
            // catch and give def.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // -1, 0 or 1
    public static int compare(String a, String b, boolean ignoreCase) {
        // compareTo returns a distance, for example 2 for "c" against "a"; signum folds it to 1.
        return Integer.signum(ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b));
    }

    // literal separator, empty items kept
    public static String[] split(String s, char separator) {
        return split(s, String.valueOf(separator));
    }

    public static String escapeXml(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            // Each special character's index in the search string picks the entity at the same
            // index in the array, so both must stay in the same order; & becomes &amp;.
            int k = "<>&\"'".indexOf(c);
            out.append(k < 0 ? String.valueOf(c) : new String[] {"&lt;", "&gt;", "&amp;", "&quot;", "&apos;"}[k]);
        }
        return out.toString();
    }

    // UTF-8 byte count
    public static int octetLength(CharSequence s) {
        // Counts encoded bytes rather than chars: "é" gives 2, "a" gives 1.
        return s.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
    }

    // empty default for byte results
    public static final byte[] EMPTY_BYTES = new byte[0];

    // "true" or "false" (trimmed, any case), else the default
    public static boolean toBoolean(String s, boolean defaultValue) {
        String t = s == null ? null : s.trim();
        // A null s leaves t null, which matches neither word, so the default comes back.
        return "true".equalsIgnoreCase(t) || (!"false".equalsIgnoreCase(t) && defaultValue);
    }

    // s when it is not empty, else the other
    public static String ifNull(String s, String other) {
        return isEmpty(s) ? other : s;
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    // literal separator, empty items kept
    public static String[] split(String s, String separator) {
        // Pattern.quote keeps separators such as "." or "|" literal, and the limit -1 keeps
        // trailing empty items: "a,,b," with "," gives a, "", b, "".
        return s == null ? new String[0] : s.split(java.util.regex.Pattern.quote(separator), -1);
    }

    // the trimmed non-blank items
    public static String[] collapse(String[] items) {
        // Trims before filtering, so " x " becomes x and "   " is dropped; a null item throws on
        // trim.
        return java.util.Arrays.stream(items).map(String::trim).filter(x -> !x.isEmpty()).toArray(String[]::new);
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        // The case-insensitive branch lowercases both sides with the default locale.
        return s != null && part != null && (ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part));
    }

    // case-insensitive membership
    public static boolean contains(String[] items, String item) {
        return contains(items, item, true);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        // A null s gives false, a prefix longer than s also gives false, and a null prefix throws
        // on length().
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWith(String s, String prefix) {
        return startsWith(s, prefix, false);
    }

    // name, or name_N when the set already holds it; the result is added to the set
    public static String uniqueName(java.util.HashSet<String> used, String name, boolean ignoreCase) {
        String result = name;
        // With ignoreCase the set is probed and filled in lowercase, so it must hold lowercased
        // entries in that mode. With "id" taken, "ID" yields ID_1 and adds id_1; a second call
        // yields ID_2. The suffix always goes onto the original name, so ID_1_1 never appears.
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

    public static String urlEncode(String s) {
        // URLEncoder writes spaces as +, so each + becomes %20; a literal + was already written as
        // %2B and is left alone.
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static boolean fileExists(String path) {
        return new java.io.File(path).exists();
    }

    // the message, or the error's name when it has none
    public static String getMessage(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        // A null s gives false; a null suffix throws on length().
        return s != null && s.length() >= suffix.length() && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    // "true" or "false"
    public static String toText(boolean value) {
        return String.valueOf(value);
    }

    public static String newGuid() {
        return java.util.UUID.randomUUID().toString();
    }

    // the last part of a path
    public static String getFileName(String path) {
        // A path with no name part, such as a root, makes getFileName return null, and the
        // toString call then throws.
        return path == null ? null : java.nio.file.Paths.get(path).getFileName().toString();
    }

    // ".ext" of the file name, "" when it has none
    public static String getExtension(String path) {
        String name = ifNull(getFileName(path), "");
        // A dot at index 0 is not taken as the start of an extension, so .bashrc gives "", while
        // archive.tar.gz gives .gz.
        return name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
    }

    // the MIME type of an extension (".png"), application/octet-stream when unknown
    public static String getMimeType(String extension) {
        // The base name f lets guessContentTypeFromName judge by the extension alone; a name it
        // does not know gives null, which turns into application/octet-stream.
        return ifNull(java.net.URLConnection.guessContentTypeFromName("f" + extension), "application/octet-stream");
    }

    public static boolean containsWildcard(String path) {
        return path != null && (path.contains("*") || path.contains("?"));
    }

    // the files that match a path whose file name has wildcards (glob: * and ?)
    public static Iterable<String> listMatchingFiles(String pattern, String defaultPattern) throws java.io.IOException {
        // The directory to list is the parent of the absolute path, and the glob is the file name
        // of the pattern, or defaultPattern when it has none. The matches are sorted as full path
        // strings, so they come back in the same order whatever order the directory lists them in.
        java.nio.file.Path path = java.nio.file.Paths.get(pattern).toAbsolutePath();
        java.util.List<String> files = new java.util.ArrayList<>();
        try (java.nio.file.DirectoryStream<java.nio.file.Path> dir = java.nio.file.Files.newDirectoryStream(path.getParent(),
                ifNull(getFileName(pattern), defaultPattern))) {
            dir.forEach(p -> files.add(p.toString()));
        }
        java.util.Collections.sort(files);
        return files;
    }

    public static byte[] readBytes(java.io.InputStream in) throws ApiException {
        // try (in) closes the stream on every path; an IOException is rethrown through
        // ExceptionFactory.wrap as an ApiException.
        try (in) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    public static String toText(long n) {
        return Long.toString(n);
    }

    // the values of from that to lacks (or all, with overwrite)
    public static void copyProperties(Row from, Row to, boolean overwrite) {
        // The first value of a name is set under that name and each later one under name#. Unless
        // overwrite is set, any name that the target already holds is skipped.
        for (String name : from.getColumnNames())
            if (overwrite || to.count(name) == 0)
                for (int i = 0; i < from.count(name); i++)
                    to.set(name + (i > 0 ? "#" : ""), from.getAt(name, i));
    }

    public static String replaceIgnoreCase(String s, String find, String with) {
        return s == null ? null : s.replaceAll("(?i)" + java.util.regex.Pattern.quote(find), java.util.regex.Matcher.quoteReplacement(with));
    }

    // a name as a JSON field: "ReferenceNumber" -> "reference_number"
    public static String normalize(String name) {
        // Inserts _ where a lowercase letter or digit meets an uppercase letter, then turns runs
        // of spaces and hyphens into one _. "Ticket Form-ID" gives ticket_form_id, while
        // "HTTPCode" gives httpcode, because no split falls between two capitals.
        return name == null ? null : name.trim().replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("[\\s-]+", "_").toLowerCase();
    }

    public static String urlDecode(String s) {
        return s == null ? null : java.net.URLDecoder.decode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static java.util.Date now() {
        return new java.util.Date();
    }

    public static java.util.Date addSeconds(java.util.Date date, int seconds) {
        // The multiplication is done in long, so large second counts do not overflow int.
        return new java.util.Date(date.getTime() + seconds * 1000L);
    }

    // -1, 0 or 1
    public static int compareDates(java.util.Date a, java.util.Date b) {
        return Integer.signum(a.compareTo(b));
    }

    // Windows, Mac or Unix
    public static String getOsName() {
        String os = getSystemProperty("os.name", "").toLowerCase();
        // Any name that starts with neither "win" nor "mac", Linux included, reports Unix.
        return os.startsWith("win") ? "Windows" : os.startsWith("mac") ? "Mac" : "Unix";
    }

    public static String getSystemProperty(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    public static boolean contains(String[] items, String item, boolean ignoreCase) {
        // A null element throws when matched case-sensitively, since equals is called on the
        // element.
        return java.util.Arrays.stream(items).anyMatch(x -> ignoreCase ? x.equalsIgnoreCase(item) : x.equals(item));
    }

    public static String[] toArray(java.util.List<String> items) {
        return items.toArray(new String[0]);
    }

    public static String toUpperCase(String s) {
        // Locale.ROOT makes upper-casing the same under every default locale, unlike toLowerCase
        // above, which uses the default locale.
        return s == null ? null : s.toUpperCase(java.util.Locale.ROOT);
    }
}
