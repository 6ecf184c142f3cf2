package MelbeVan;

import java.util.List;

/** Binds a statement to the session it runs in. */
class ColumnResolver {
    private final ClientSession session;
    private final List<Object> parameters;

    ColumnResolver(ClientSession session, List<Object> parameters) {
        this.session = session;
        this.parameters = parameters;
    }

    public ResolvedQuery resolve(SqlStatement statement) {
        return new ResolvedQuery(statement, session, parameters);
    }
}
