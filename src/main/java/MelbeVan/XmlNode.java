package MelbeVan;

import java.util.LinkedHashMap;
import java.util.Map;

/** One open element: its name and path, namespace declarations, attributes, and whether a filter matched it. */
class XmlNode implements PathElement {
    private String name = "";
    private String path = "";
    /** "xmlns" or "xmlns:prefix" to namespace URI. */
    private final Map<String, String> namespaces = new LinkedHashMap<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private boolean matched;

    void setName(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    void addNamespace(String declaration, String uri) {
        namespaces.put(declaration, uri);
    }

    void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    @Override
    public boolean findAttribute(String name, TextBuffer value) {
        String found = attributes.get(name);
        if (found != null) {
            value.set(found);
        }
        return found != null;
    }

    void setMatched(boolean matched) {
        this.matched = matched;
    }

    boolean isMatched() {
        return matched;
    }

    /** Sets uri to the namespace this element declares for the prefix of prefixedName; false when it declares none. */
    boolean resolveUri(String prefixedName, TextBuffer uri) {
        int colon = prefixedName.indexOf(':');
        String found = namespaces.get(colon < 0 ? "xmlns" : "xmlns:" + prefixedName.substring(0, colon));
        if (found != null) {
            uri.set(found);
        }
        return found != null;
    }

    /** Sets prefix to the prefix this element declares for uri ("" for the default namespace). */
    boolean lookupPrefix(String uri, TextBuffer prefix) {
        for (Map.Entry<String, String> e : namespaces.entrySet()) {
            if (e.getValue().equals(uri)) {
                prefix.set(e.getKey().length() > 5 ? e.getKey().substring(6) : "");
                return true;
            }
        }
        return false;
    }

    /** Adds this element's declarations as xmlns:p="uri" texts; when unique, only those not in the list yet. */
    void collectNamespaces(MutableList<String> declarations, boolean unique) {
        for (Map.Entry<String, String> e : namespaces.entrySet()) {
            String declaration = e.getKey() + "=\"" + e.getValue() + "\"";
            if (!unique || !declarations.contains(declaration)) {
                declarations.add(declaration);
            }
        }
    }
}
