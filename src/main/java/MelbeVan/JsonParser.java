/*
 * Parses JSON text with jackson's streaming parser into plain Java trees, writes such trees back
 * as JSON, and turns a document into rows. getRows parses the text given to setContent, walks to
 * the path given to setRoot with find, takes the row elements with elements, and flattens each
 * element into one Row whose names are joined with '_'. setContent and setRoot must be called
 * before getRows. The static parse, find and toJson are also used by JsonPathBuilder.
 */
package MelbeVan;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON documents as trees (LinkedHashMap, ArrayList, String, BigDecimal, Boolean, null), read with
 * jackson-core, and their rows: the elements at a path such as "/json/users/", each flattened
 * into one {@link Row}.
 */
class JsonParser {
    private static final JsonFactory FACTORY = new JsonFactory();
    private String root;
    private String content;

    public JsonParser(ConnectionProps connection) {
    }

    /** The path of the row elements. */
    public void setRoot(String namespace, String path, boolean flatten) {
        // Only the path is kept: namespace and flatten are ignored, and getRows flattens every
        // element.
        this.root = path;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<Row> getRows() throws ApiException {
        ArrayList<Row> rows = new ArrayList<>();
        try {
            // A missing root gives no rows, because elements turns null into an empty list; a
            // single object gives one row.
            for (Object element : elements(find(parse(content), root))) {
                Row row = new Row();
                // It starts with an empty name and add false, so top-level fields keep plain names
                // and nulls are skipped.
                flatten("", element, row, false);
                rows.add(row);
            }
        } catch (IOException e) {
            throw ExceptionFactory.wrap(e);
        }
        return rows;
    }

    public static Object parse(String text) throws IOException {
        try (com.fasterxml.jackson.core.JsonParser p = FACTORY.createParser(text)) {
            // Moves to the first token, because read expects the parser to be on the first token
            // of the value it builds.
            p.nextToken();
            return read(p);
        }
    }

    private static Object read(com.fasterxml.jackson.core.JsonParser p) throws IOException {
        // Each branch leaves the parser on the value's last token (END_OBJECT, END_ARRAY or the
        // scalar itself), which the caller's loop then steps past.
        JsonToken t = p.currentToken();
        if (t == JsonToken.START_OBJECT) {
            Map<String, Object> map = new LinkedHashMap<>();
            // The loop ends at END_OBJECT, the only other token that can follow a member.
            while (p.nextToken() == JsonToken.FIELD_NAME) {
                String name = p.currentName();
                p.nextToken();
                map.put(name, read(p));
            }
            return map;
        } else if (t == JsonToken.START_ARRAY) {
            List<Object> list = new ArrayList<>();
            while (p.nextToken() != JsonToken.END_ARRAY)
                list.add(read(p));
            return list;
        } else if (t == JsonToken.VALUE_NUMBER_INT || t == JsonToken.VALUE_NUMBER_FLOAT) {
            // Numbers go through their text into BigDecimal, so values such as 0.1 or a 30-digit
            // integer keep every digit.
            return new BigDecimal(p.getText());
        } else if (t == JsonToken.VALUE_TRUE || t == JsonToken.VALUE_FALSE) {
            return t == JsonToken.VALUE_TRUE;
        } else if (t == JsonToken.VALUE_STRING) {
            return p.getText();
        } else if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        // Reached on any other token, including null when the input is empty.
        throw new IOException("Invalid JSON at " + p.currentLocation());
    }

    public static String toJson(Object node) {
        StringWriter out = new StringWriter();
        try (JsonGenerator g = FACTORY.createGenerator(out)) {
            write(g, node);
        } catch (IOException e) {
            // Rethrown unchecked so toJson declares no exception.
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(JsonGenerator g, Object node) throws IOException {
        if (node instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                g.writeFieldName(e.getKey());
                write(g, e.getValue());
            }
            g.writeEndObject();
        } else if (node instanceof List) {
            g.writeStartArray();
            for (Object item : (List<Object>) node)
                write(g, item);
            g.writeEndArray();
        } else if (node instanceof Number) {
            // Written from the text so a BigDecimal keeps its exact digits.
            g.writeNumber(node.toString());
        } else if (node instanceof Boolean) {
            g.writeBoolean((Boolean) node);
        } else if (node == null) {
            g.writeNull();
        } else {
            // Anything else, including a String, is written as the string of its toString.
            g.writeString(node.toString());
        }
    }

    /** A path's steps: "/json/a/b/", "a/b" and "/a/b" all give [a, b]. */
    static String[] steps(String path) {
        // Example: "/json/users/" trims to "json/users", drops the leading "json" to leave
        // "users", and gives [users]; "jsonx/a" is not stripped and gives [jsonx, a].
        String p = path == null ? "" : path.replaceAll("^/+|/+$", "");
        if (p.equals("json") || p.startsWith("json/"))
            p = p.substring(4).replaceAll("^/+", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    /** The node at a path, or null. */
    @SuppressWarnings("unchecked")
    public static Object find(Object node, String path) {
        for (String step : steps(path)) {
            // Only objects are walked; a step into an array or a scalar gives null, as does a
            // missing key.
            if (!(node instanceof Map))
                return null;
            node = ((Map<String, Object>) node).get(step);
        }
        return node;
    }

    /** The row elements of a node: each element of an array, or the node itself. */
    @SuppressWarnings("unchecked")
    static List<Object> elements(Object node) {
        // The array itself is returned, so each of its elements becomes a row.
        if (node instanceof List)
            return (List<Object>) node;
        List<Object> one = new ArrayList<>();
        if (node != null)
            one.add(node);
        return one;
    }

    /**
     * Adds a node's values to a row: nested names joined with '_', arrays of values joined with ',',
     * arrays of objects giving each name one value an element.
     */
    @SuppressWarnings("unchecked")
    static void flatten(String name, Object node, Row row, boolean add) {
        String prefix = name.isEmpty() ? "" : name + "_";
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet())
                flatten(prefix + e.getKey(), e.getValue(), row, add);
        } else if (node instanceof List) {
            List<Object> list = (List<Object>) node;
            // If any element is an object or an array, every element is flattened under the same
            // names with add true. For example, {"tags":[{"v":1},{"v":2}]} calls
            // row.set("tags_v#", "1") and then row.set("tags_v#", "2").
            if (list.stream().anyMatch(item -> item instanceof Map || item instanceof List)) {
                for (Object item : list)
                    flatten(name, item, row, true);
            } else {
                StringBuilder joined = new StringBuilder();
                for (Object item : list)
                    joined.append(joined.length() > 0 ? "," : "").append(item);
                row.set(name + (add ? "#" : ""), joined.toString());
            }
        } else if ((node != null || add) && !name.isEmpty()) { // in an array of objects a null keeps its place
            row.set(name + (add ? "#" : ""), node == null ? null : node.toString());
        }
    }
}
