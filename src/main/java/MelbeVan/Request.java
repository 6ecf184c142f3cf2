package MelbeVan;

import java.util.Hashtable;
import java.util.Map;

/** A request on a table: the path ZendeskEndpoints gives its operation, with the {name} parameters filled. */
class Request {
    private final String table;
    private final OperationType operation;
    private final Hashtable<String, ParameterValue> parameters = new Hashtable<>();
    private String path;

    Request(String table, OperationType operation) {
        this.table = table;
        this.operation = operation;
    }

    public void prepare() throws ApiException {
        String[] paths = ZendeskEndpoints.getEndpointsWithParams(table, operation, false, parameters);
        if (paths.length == 0)
            throw ExceptionFactory2.dataSourceErrorWithCode(393220, "The table {0} does not support {1}.", table, operation);
        path = paths[0];
        for (Map.Entry<String, ParameterValue> p : parameters.entrySet())
            path = ConfigUtil.replaceIgnoreCase(path, "{" + p.getKey() + "}", ConfigUtil.urlEncode(p.getValue().getValue()));
    }

    public String getPath() {
        return path;
    }

    public Hashtable<String, ParameterValue> getParameters() {
        return parameters;
    }
}
