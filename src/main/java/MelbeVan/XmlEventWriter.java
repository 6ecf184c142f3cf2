package MelbeVan;

import java.util.Locale;
import java.util.Vector;

/** Writes XML events as text into its document; subclasses filter the events in handleEvent. */
class XmlEventWriter {
    protected TextBuffer outputBuffer = new TextBuffer();
    /** The attributes, namespace declarations included, of the element whose start event comes next. */
    protected Vector<NamespaceEntry> namespaces = new Vector<>();
    protected TextBuffer transformOptionSpec = new TextBuffer();
    protected TextBuffer transformResult = new TextBuffer();
    private final StringBuilder document = new StringBuilder();
    private TransformCallbacks callbacks;

    XmlEventWriter(Object owner, Object source) {
    }

    public void reset() {
        // Clears the text and the pending attributes; callbacks set by applyFilters stay.
        document.setLength(0);
        namespaces.clear();
        transformOptionSpec.clear();
        transformResult.clear();
    }

    /** Event 1 starts an element, 2 ends it, any other is text. */
    protected void handleEvent(int event, String namespaceUri, String qualifiedName, String localName, String text) {
        writeEvent(event, namespaceUri, qualifiedName, localName, text);
    }

    void writeEvent(int event, String namespaceUri, String qualifiedName, String localName, String text) {
        StringBuilder markup = new StringBuilder();
        if (event == 1) {
            markup.append('<').append(qualifiedName);
            for (NamespaceEntry a : namespaces) {
                // An empty prefix writes the bare name, else prefix:name. Values are escaped,
                // element names are not.
                markup.append(' ').append(a.prefix.isEmpty() ? a.name : a.prefix + ":" + a.name)
                        .append("=\"").append(ConfigUtil.escapeXml(a.value)).append('"');
            }
            markup.append('>');
        } else if (event == 2) {
            markup.append("</").append(qualifiedName).append('>');
        } else {
            // Any event other than 1 or 2 writes its text escaped.
            markup.append(ConfigUtil.escapeXml(text));
        }
        // With callbacks set, text goes to them and not to the document that getTextInternal
        // returns.
        if (callbacks != null) {
            callbacks.appendText(markup.toString());
        } else {
            appendTextInternal(markup.toString());
        }
    }

    /** Has the written text go through the callbacks. */
    void applyFilters(TransformCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    protected String handleProperty(PropertyAccess property) throws SqlException {
        // No property is known here; subclasses override this.
        throw new SqlException(201, "Unknown property.");
    }

    /** Adds the trimmed parts of s between separators. */
    void split(String s, String separator, MutableList<String> parts) {
        // A null or empty string adds nothing.
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String part : ConfigUtil.split(s, separator)) {
            parts.add(part.trim());
        }
    }

    int lengthOf(String s) {
        return s == null ? 0 : s.length();
    }

    int indexOf(String s, String find, int from) {
        return s == null ? -1 : s.indexOf(find, from);
    }

    void normalizeTransformType(String type, TextBuffer normalized) {
        // Locale.ROOT keeps lowercasing independent of the default locale, e.g. the Turkish
        // dotless i.
        normalized.set(type.trim().toLowerCase(Locale.ROOT));
    }

    void appendTextInternal(String text) {
        document.append(text);
    }

    String getTextInternal() {
        return document.toString();
    }

    void setTextInternal(String text) {
        document.setLength(0);
        document.append(text);
    }

    /** An attribute: prefix ("" when none), local name and value. */
    static class NamespaceEntry {
        final String prefix;
        final String name;
        final String value;

        NamespaceEntry(String prefix, String name, String value) {
            this.prefix = prefix;
            this.name = name;
            this.value = value;
        }

        String getPrefix() {
            return prefix;
        }

        String getName() {
            return name;
        }

        String getValue() {
            return value;
        }
    }
}
