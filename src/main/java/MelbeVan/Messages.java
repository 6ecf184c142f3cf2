package MelbeVan;

/**
 * Message texts. {@code {n}} is replaced by the n-th argument by hand:
 * java.text.MessageFormat would drop the quotes of {@code '{0}'}.
 */
final class Messages {
    private Messages() {
    }

    public static String get(String text) {
        return text;
    }

    public static String format(String text, Object... args) {
        if (args == null)
            return text;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '{' ? text.indexOf('}', i) : -1;
            if (end > i + 1 && text.substring(i + 1, end).chars().allMatch(Character::isDigit)) {
                int n = Integer.parseInt(text.substring(i + 1, end));
                out.append(n < args.length ? String.valueOf(args[n]) : text.substring(i, end + 1));
                i = end + 1;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }
}
