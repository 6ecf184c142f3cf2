package MelbeVan;

/** A property request: "Name=value" sets the property, "Name" gets it. */
class PropertyAccess {
    private final String name;
    /** null for a get. */
    private final String value;

    public PropertyAccess(String request) {
        int eq = request.indexOf('=');
        name = (eq < 0 ? request : request.substring(0, eq)).trim();
        value = eq < 0 ? null : request.substring(eq + 1);
    }

    public boolean isProperty(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public boolean isGet() {
        return value == null;
    }

    public String getStringValue() {
        return value;
    }

    public int getIntValue() {
        return Integer.parseInt(value.trim());
    }

    public boolean getBooleanValue() {
        return Boolean.parseBoolean(value.trim());
    }
}
