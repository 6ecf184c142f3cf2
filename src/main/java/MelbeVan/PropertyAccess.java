/*
 * Splits a property request at its first '=' into a trimmed name and an untrimmed value, then
 * answers get-or-set and typed reads of that value.
 */
package MelbeVan;

/** One property request to a component: "Name=value" sets, "Name" gets. */
public class PropertyAccess {
    private final String request;
    final String name;
    private final String value;

    public PropertyAccess(String request) {
        this.request = request;
        int eq = request.indexOf('=');
        this.name = (eq < 0 ? request : request.substring(0, eq)).trim();
        // Only the first '=' splits the request, so "A=b=c" gives name A and value "b=c"; "A="
        // gives an empty value, which still counts as a set rather than a get.
        this.value = eq < 0 ? null : request.substring(eq + 1);
    }

    public boolean isProperty(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public boolean isGet() {
        return value == null;
    }

    public String getStringValue() {
        return value == null ? "" : value;
    }

    public int getIntValue() {
        try {
            // The value is trimmed before parsing, so " 42 " reads as 42; a get has no value and
            // parses "", which fails into the SqlException.
            return Integer.parseInt(getStringValue().trim());
        } catch (NumberFormatException e) {
            throw new SqlException(Messages.format("Invalid value for {0}: {1}", name, value));
        }
    }

    public boolean getBooleanValue() {
        // Anything other than "true" in any letter case, including an empty value, reads as false.
        return Boolean.parseBoolean(getStringValue().trim());
    }

    /** The request as given. */
    @Override
    public String toString() {
        return request;
    }
}
