package MelbeVan;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

/**
 * Base of the component engines: the event sink, the owner and the one property store behind
 * {@code config}. The setters write the store; {@code "Name=value"} sets, {@code "Name"} reads.
 */
public class BaseComponent {
    protected final Object sink;
    protected final Object owner;
    private final Map<String, Object> props = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public BaseComponent() {
        this(null, null);
    }

    public BaseComponent(Object sink, Object owner) {
        this.sink = sink;
        this.owner = owner;
    }

    /** "Name=value" sets (as the type the property holds) and returns ""; "Name" returns the value, "" if unset. */
    public String config(String request) {
        PropertyAccess p = new PropertyAccess(request);
        if (p.isGet())
            return text(p.name);
        try {
            set(p.name, convert(props.get(p.name), p.getStringValue()));
        } catch (NumberFormatException e) {
            throw invalid(p.name, p.getStringValue());
        }
        return "";
    }

    /** The value as the type of the old one. */
    private static Object convert(Object old, String value) {
        String v = value.trim();
        if (old instanceof Integer)
            return Integer.valueOf(v);
        if (old instanceof Long)
            return Long.valueOf(v);
        if (old instanceof Boolean && !v.equalsIgnoreCase("true") && !v.equalsIgnoreCase("false"))
            throw new NumberFormatException(v);
        return old instanceof Boolean ? Boolean.valueOf(v) : old instanceof byte[] ? value.getBytes(StandardCharsets.UTF_8) : value;
    }

    /** config; an error is first handed to report, which may set ignore[0] to return "" instead of throwing. */
    protected String config(String request, BiConsumer<SqlException, boolean[]> report) {
        try {
            return config(request);
        } catch (SqlException e) {
            boolean[] ignore = {false};
            report.accept(e, ignore);
            if (ignore[0])
                return "";
            throw e;
        }
    }

    /** Whether the request ("Name" or "Name=value") names a property of the store. */
    protected boolean isProperty(String request) {
        return props.containsKey(new PropertyAccess(request).name);
    }

    protected void set(String name, Object value) {
        props.put(name, value);
    }

    protected String text(String name) {
        Object v = props.get(name);
        return v == null ? "" : v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v.toString();
    }

    protected int number(String name) {
        Object v = props.get(name);
        return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(text(name).trim());
    }

    /** The property's value as an index below count. */
    protected int choice(String name, int count) {
        int i = number(name);
        if (i < 0 || i >= count)
            throw invalid(name, i);
        return i;
    }

    protected static SqlException invalid(String name, Object value) {
        return new SqlException(Messages.format("Invalid value for {0}: {1}", name, value));
    }

    protected boolean flag(String name) {
        return Boolean.parseBoolean(text(name).trim());
    }

    protected byte[] bytes(String name) {
        Object v = props.get(name);
        return v instanceof byte[] ? (byte[]) v : text(name).getBytes(StandardCharsets.UTF_8);
    }
}
