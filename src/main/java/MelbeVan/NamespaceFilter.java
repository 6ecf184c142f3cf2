package MelbeVan;

/** Matches elements by a path expression of PathExpressionParser: path, path[@key=value] or path[n]. */
class NamespaceFilter {
    private final PathExpressionParser parser = new PathExpressionParser();
    private String pattern = "";
    private boolean valid;
    /** Elements seen so far on the pattern's path, for path[n]. */
    private int seen;

    void setPattern(String pattern) {
        this.pattern = pattern;
        valid = parser.parse(pattern) == 0;
        seen = 0;
    }

    String getPattern() {
        return pattern;
    }

    /** Gives the new element its path under its parent and counts it when it is on the pattern's path. */
    void update(XmlNode parent, XmlNode current) {
        current.setPath(parent == null ? current.getName() : parent.getPath() + ":" + current.getName());
        if (parser.hasPath() && parser.matchesPath(current)) {
            seen++;
        }
    }

    boolean matches(XmlNode node) {
        if (!valid || parser.hasPath() && !parser.matchesPath(node)) {
            return false;
        }
        if (parser.hasKeyAndValue()) {
            return parser.matchesKeyValue(node);
        }
        return !parser.hasLevel() || seen == parser.getLevel();
    }
}
