package MelbeVan;

/** The base of a stored procedure: its context, a request row copied from its inputs, and the connection's log. */
abstract class BaseProcedure {
    protected ConnectionProps context;
    protected Row requestProps;
    protected SettingsCarrier log;

    protected void prepare(ConnectionProps props) {
        context = props;
        requestProps = new Row(props.getConfig());
        log = (SettingsCarrier) props.getObject("connection");
    }

    /** Sends one request (method, path under the account's URL, JSON body or null) and returns the rows at the repeat path. */
    protected Row[] call(String method, String path, String body, String repeat) throws ApiException {
        requestProps.set("url", context.get("url") + path);
        requestProps.set("requesttype", method);
        requestProps.set("postdata", body);
        requestProps.set("repeatelementxpath", repeat);
        return context.query(new ZendeskQueryExecutor(), requestProps);
    }

    /** Outputs Success, and the named values of the answer's first row as the outputs' names. */
    protected void succeed(Row[] rows, String... outputAndField) throws ApiException {
        context.setValue("Success", "true");
        for (int i = 0; i + 1 < outputAndField.length; i += 2)
            context.setValue(outputAndField[i], rows.length == 0 ? null : rows[0].get(outputAndField[i + 1]));
        context.commitRow();
    }
}
