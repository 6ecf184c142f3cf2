package MelbeVan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a JSON document from values put at paths: "/json/ticket/comment/body", "json/ids",
 * "/json/events[0]/type" or "/json[1]/name" (an index makes an array). Null and empty values are left out.
 */
class JsonBuilder {
    /**
     * A step is either a name between slashes or brackets, or a bracketed index: "events[0]" gives
     * the name "events", then the index 0.
     */
    private static final Pattern STEP = Pattern.compile("([^/\\[\\]]+)|\\[(\\d+)\\]");
    private Object root;

    /** Puts JSON text as it is. */
    public void put(String path, String value) {
        put(path, value, JsonValueType.RAW);
    }

    @SuppressWarnings("unchecked")
    public void put(String path, String value, int type) {
        if (value == null || value.isEmpty())
            return;
        // Leading slashes are dropped and then a leading "json", so "/json/ids" and "json/ids"
        // give the same steps.
        String p = path.replaceAll("^/+", "");
        if (p.startsWith("json"))
            p = p.substring(4);
        List<Object> steps = new ArrayList<>();
        for (Matcher m = STEP.matcher(p); m.find();)
            steps.add(m.group(1) != null ? m.group(1) : Integer.valueOf(m.group(2)));
        Object node = node(value, type);
        // A path with no steps, such as "/json", makes the value the whole document and replaces
        // anything put before.
        if (steps.isEmpty()) {
            root = node;
            return;
        }
        // The first step picks the root's kind: an index makes an array root, a name an object
        // root.
        if (root == null)
            root = container(steps.get(0));
        Object parent = root;
        for (int i = 0; i < steps.size(); i++) {
            Object step = steps.get(i);
            // Only the last step holds the value. Earlier steps reuse the existing child or make
            // one of the kind the next step needs.
            Object child = i == steps.size() - 1 ? node : null;
            if (i < steps.size() - 1) {
                child = get(parent, step);
                if (child == null)
                    child = container(steps.get(i + 1));
            }
            // On an object an index step becomes its text as a key, e.g. "0".
            if (parent instanceof Map)
                ((Map<String, Object>) parent).put(step.toString(), child);
            else {
                List<Object> list = (List<Object>) parent;
                // On an array a name step appends. An index past the end pads with nulls: index 2
                // on an empty array gives [null, null, value].
                int index = step instanceof Integer ? (Integer) step : list.size();
                while (list.size() <= index)
                    list.add(null);
                list.set(index, child);
            }
            parent = child;
        }
    }

    public void clear() {
        root = null;
    }

    /** The document, or "" when nothing was put. */
    @Override
    public String toString() {
        return root == null ? "" : JsonParser.toJson(root);
    }

    private static Object container(Object step) {
        return step instanceof Integer ? new ArrayList<>() : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static Object get(Object parent, Object step) {
        if (parent instanceof Map)
            return ((Map<String, Object>) parent).get(step.toString());
        List<Object> list = (List<Object>) parent;
        return step instanceof Integer && (Integer) step < list.size() ? list.get((Integer) step) : null;
    }

    /**
     * RAW text that is not JSON throws. A NUMBER that does not parse stays text. BOOLEAN only
     * converts "true" or "false" in any case, and anything else stays text.
     */
    private static Object node(String value, int type) {
        try {
            if (type == JsonValueType.RAW)
                return JsonParser.parse(value);
            if (type == JsonValueType.NUMBER)
                return new BigDecimal(value.trim());
        } catch (Exception e) {
            if (type == JsonValueType.RAW)
                throw new IllegalArgumentException(Messages.format("The value is not valid JSON: {0}", value));
            return value;
        }
        if (type == JsonValueType.BOOLEAN && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")))
            return Boolean.valueOf(value.toLowerCase());
        return value;
    }
}
