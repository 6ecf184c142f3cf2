package MelbeVan;

/** The base of an import procedure: BaseProcedure's context and request row, named session and request, and the connection. */
abstract class ZendeskOperation extends BaseProcedure {
    protected ConnectionProps session;
    protected Row request;
    protected ZendeskConnection config;

    protected void init(ConnectionProps props) {
        // prepare runs first; session and request take context and requestProps as it left them.
        prepare(props);
        session = context;
        request = requestProps;
        // props must hold a ZendeskConnection under "connection", or the cast fails.
        config = (ZendeskConnection) props.getObject("connection");
    }
}
