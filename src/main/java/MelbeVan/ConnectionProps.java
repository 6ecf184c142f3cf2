package MelbeVan;

import java.util.TreeMap;

/**
 * The context of one driver operation: its inputs, the objects it reaches (the "connection")
 * and the output row it fills; each committed row goes to the handler, or is kept.
 */
class ConnectionProps {
    private final Row input;
    private final RowHandler handler;
    /**
     * Keys match case-insensitively, so "StateStore" and "statestore" name the same object.
     */
    private final TreeMap<String, Object> objects = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private Row response = new Row();

    public ConnectionProps(ZendeskConnection connection, Row input, RowHandler handler) {
        this.input = input;
        this.handler = handler;
        // "connection" is stored even when null; "StateStore" is stored only when there is a
        // connection.
        objects.put("connection", connection);
        if (connection != null)
            objects.put("StateStore", connection.states);
    }

    public String get(String name) {
        return input.get(name);
    }

    public int count(String name) {
        return input.count(name);
    }

    public String getAt(String name, int index) {
        return input.getAt(name, index);
    }

    /** The input item itself. */
    public Row getConfig() {
        return input;
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    /** Keeps an object (a stream, a request body) that operations run from this context reach. */
    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    public void setValue(String name, String value) {
        response.set(name, value);
    }

    /** The output row being filled. */
    public Row getResponse() {
        return response;
    }

    void setResponse(Row row) {
        response = row;
    }

    public void commitRow() throws ApiException {
        Row row = response;
        // The fresh row is set before the handler runs, so values set after the commit go into the
        // next row.
        response = new Row();
        if (handler != null)
            handler.onRow(row);
    }

    /**
     * Runs an operation with the given inputs on the same connection; its rows go to the handler. A reader's
     * handler finds each row as this context's output row, which it completes and commits.
     */
    public void execute(StoredProcedure op, Row params, RowHandler rowHandler) throws ApiException {
        // A DataReader handler first gets the row installed as this context's output row, so it
        // can complete and commit it. Other handlers are passed through unchanged.
        ConnectionProps child = new ConnectionProps((ZendeskConnection) getObject("connection"), params, !(rowHandler instanceof DataReader) ? rowHandler
            : row -> {
                response = row;
                rowHandler.onRow(row);
            });
        // The child starts from a copy of this context's objects. Objects it sets later are not
        // seen here.
        child.objects.putAll(objects);
        op.execute(child);
    }

    /** Runs an operation whose rows go to this context's handler. */
    public void run(StoredProcedure op, Row params) throws ApiException {
        execute(op, params, handler);
    }

    /** Runs an operation and returns its rows. */
    public Row[] query(StoredProcedure op, Row params) throws ApiException {
        java.util.ArrayList<Row> rows = new java.util.ArrayList<>();
        // The rows are collected here, and this context's handler never sees them.
        execute(op, params, rows::add);
        return rows.toArray(new Row[0]);
    }

    public Row newRow() {
        return new Row();
    }

    /** Adds one more value to an output of the row being filled. */
    public void addResult(String name, String value) {
        // The output name gets a "#" suffix, so "id" is set as "id#".
        response.set(name + "#", value);
    }
}
