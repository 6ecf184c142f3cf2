package MelbeVan;

/** Reads the value at a path ("/json/a/b") of a JSON text: a scalar's text, or the JSON of an object or array. */
class JsonPathBuilder {
    private String json;
    private String path;

    public void setJson(String json) {
        this.json = json;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() throws ApiException {
        try {
            Object value = JsonParser.find(JsonParser.parse(json), path);
            return value instanceof java.util.Map || value instanceof java.util.List ? JsonParser.toJson(value)
                : value == null ? null : value.toString();
        } catch (java.io.IOException e) {
            throw ExceptionFactory.wrap(e);
        }
    }
}
