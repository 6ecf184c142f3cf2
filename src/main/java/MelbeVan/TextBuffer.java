package MelbeVan;

/** A mutable string with the edits the parsers use. */
class TextBuffer {
    private final StringBuilder text = new StringBuilder();

    void clear() {
        text.setLength(0);
    }

    void set(String value) {
        clear();
        append(value);
    }

    void append(String value) {
        if (value != null) {
            text.append(value);
        }
    }

    int length() {
        return text.length();
    }

    String getValue() {
        return text.toString();
    }

    void trim() {
        set(getValue().trim());
    }

    boolean startsWith(String prefix) {
        return getValue().startsWith(prefix);
    }

    boolean endsWith(String suffix) {
        return getValue().endsWith(suffix);
    }

    int indexOf(String value) {
        return text.indexOf(value);
    }

    /** Keeps the characters from start to end (exclusive). */
    void retain(int start, int end) {
        set(text.substring(start, end));
    }

    void retainFrom(int start) {
        text.delete(0, start);
    }

    /** Removes the character from both ends. */
    void stripChar(char c) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == c) {
            start++;
        }
        while (end > start && text.charAt(end - 1) == c) {
            end--;
        }
        retain(start, end);
    }

    boolean isEqualTo(String value) {
        return getValue().equals(value);
    }

    /** The text as an integer, 0 when it is not one. */
    int toInt() {
        try {
            return Integer.parseInt(getValue().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
