package MelbeVan;

/** A statement ready to execute: the statement and its session. */
class ResolvedQuery {
    /**
     * The statement is paired with the session that runs it, and neither is reassigned.
     */
    final SqlStatement statement;
    final ClientSession session;

    ResolvedQuery(SqlStatement statement, ClientSession session) {
        this.statement = statement;
        this.session = session;
    }
}
