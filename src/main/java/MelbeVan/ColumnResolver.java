package MelbeVan;

/** Binds a statement to the session it runs in. */
class ColumnResolver {
    private final ClientSession session;

    ColumnResolver(ClientSession session) {
        this.session = session;
    }

    public ResolvedQuery resolve(SqlStatement statement) {
        return new ResolvedQuery(statement, session);
    }
}
