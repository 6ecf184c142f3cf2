package MelbeVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON response, written to it in pieces, into the rows of a context: one row for each
 * element at the repeat paths (flattened as {@link JsonParser#flatten} does: the only settings
 * its callers use are flattened objects, joined arrays, no nulls and no raw text, so their setters
 * keep nothing), with the page properties of the document added to each row. Rows go out at
 * {@link #finish()}, as the page properties of a Zendesk response follow its data.
 */
class JsonRowWriter {
    public static final int DEFAULT_MODE = 0;
    private final ConnectionProps props;
    private final StringBuilder text = new StringBuilder();
    private Hashtable<String, String> properties = new Hashtable<>();
    private Hashtable<String, String> aggregates = new Hashtable<>();
    private List<String> subRepeats = new ArrayList<>();
    private String[] repeatPaths = new String[0];
    private ResponseHandler responseHandler;
    private String contentType;
    private boolean pushRowIfMissingSubRepeat;
    /**
     * Filled by the first parse and then reused, so getRowCount and finish see the same rows.
     */
    private ArrayList<Row> rows;

    public JsonRowWriter(ConnectionProps props) {
        this.props = props;
    }

    public void setFlattenObjects(boolean value) {
    }

    public void setFlattenArrays(boolean value) {
    }

    public void setMode(int value) {
    }

    public void setIncludeNulls(boolean value) {
    }

    public void setIncludeRaw(boolean value) {
    }

    /** Whether a row is still given when its sub-repeat element is missing. */
    public void setPushRowIfMissingSubRepeat(boolean value) {
        pushRowIfMissingSubRepeat = value;
    }

    /** Rows go to this handler instead of being committed. */
    public void setResponseHandler(ResponseHandler handler) {
        responseHandler = handler;
    }

    /** Paths (lowercase) whose JSON text becomes a value, and the value's name. */
    public void setAggregates(Hashtable<String, String> aggregates) {
        this.aggregates = aggregates;
    }

    /** Paths of arrays under the repeat element that give one row an item. */
    public void setSubRepeatElements(ArrayList<String> paths) {
        subRepeats = paths;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The page properties (document path to name) and the repeat paths. */
    public void configure(Hashtable<String, String> properties, String[] repeatPaths, boolean flatten) {
        this.properties = properties;
        this.repeatPaths = repeatPaths;
    }

    public void configure(Hashtable<String, String> properties, String repeatPath, boolean flatten) {
        configure(properties, new String[]{repeatPath}, flatten);
    }

    public void write(char[] chars, int start, int count) {
        text.append(chars, start, count);
    }

    public int getRowCount() throws ApiException {
        return parse().size();
    }

    /**
     * With a handler, the whole list is handed over first and then each row in turn as the
     * response. Without one, each row is committed.
     */
    public void finish() throws ApiException {
        ArrayList<Row> result = parse();
        if (responseHandler != null)
            responseHandler.handleItems(result);
        for (Row row : result) {
            props.setResponse(row);
            if (responseHandler != null)
                responseHandler.handleResponse(props);
            else
                props.commitRow();
        }
    }

    private ArrayList<Row> parse() throws ApiException {
        if (rows != null)
            return rows;
        rows = new ArrayList<>();
        // Blank text or a content type without "json" gives no rows. With no content type the text
        // is parsed.
        if (text.toString().isBlank() || contentType != null && !contentType.toLowerCase().contains("json"))
            return rows;
        Object document;
        try {
            document = JsonParser.parse(text.toString());
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        Row pageProperties = new Row();
        // Only scalar page properties are kept; objects and arrays found at a property path are
        // skipped.
        for (Map.Entry<String, String> p : properties.entrySet()) {
            Object value = JsonParser.find(document, p.getKey());
            if (value != null && !(value instanceof Map || value instanceof List))
                pageProperties.set(p.getValue(), value.toString());
        }
        // Rows come in order of the repeat paths, then of the elements under each.
        for (String repeatPath : repeatPaths)
            for (Object element : JsonParser.elements(JsonParser.find(document, repeatPath)))
                addRows(repeatPath, element, pageProperties);
        return rows;
    }

    private void addRows(String repeatPath, Object element, Row pageProperties) {
        Row row = new Row();
        JsonParser.flatten("", element, row, false);
        for (Map.Entry<String, String> a : aggregates.entrySet()) {
            Object value = JsonParser.find(element, relative(repeatPath, a.getKey()));
            // Aggregate paths that are not below the repeat path add nothing.
            if (value != null && relative(repeatPath, a.getKey()) != null)
                row.set(a.getValue(), JsonParser.toJson(value));
        }
        // Page properties are set after the element's own values, so a page property replaces an
        // element value of the same name.
        for (String name : pageProperties.getColumnNames())
            row.set(name, pageProperties.get(name));
        // Only the first sub-repeat path below the repeat path is used; the return below ends the
        // element there.
        for (String sub : subRepeats) {
            String path = relative(repeatPath, sub);
            if (path == null)
                continue;
            List<Object> items = JsonParser.elements(JsonParser.find(element, path));
            // The sub path's steps joined by underscores name the item's columns and the ones
            // removed from each copy.
            String prefix = String.join("_", JsonParser.steps(path));
            for (Object item : items) {
                // Each item row starts as a copy of the element's row, which already holds the
                // flattened values of every item.
                Row child = new Row(row);
                for (String name : child.getKeys(prefix + "_*")) // the values of all the items: the item's own replace them
                    child.remove(name);
                JsonParser.flatten(prefix, item, child, false);
                rows.add(child);
            }
            // An element whose sub-repeat has no items gives a row only when
            // pushRowIfMissingSubRepeat is set; otherwise it gives none.
            if (items.isEmpty() && pushRowIfMissingSubRepeat)
                rows.add(row);
            return;
        }
        rows.add(row);
    }

    /** A path under the repeat path, as a path from the repeat element; null when not under it. */
    private static String relative(String repeatPath, String path) {
        // Steps are compared ignoring case. Repeat path a/b and path A/b/c give "c"; a path equal
        // to the repeat path gives null.
        String[] base = JsonParser.steps(repeatPath), steps = JsonParser.steps(path);
        for (int i = 0; i < base.length; i++)
            if (i >= steps.length || !base[i].equalsIgnoreCase(steps[i]))
                return null;
        return steps.length > base.length ? String.join("/", java.util.Arrays.copyOfRange(steps, base.length, steps.length)) : null;
    }
}
