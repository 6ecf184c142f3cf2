package MelbeVan;

import java.util.List;

/** A statement ready to execute: the statement, its session and its parameters. */
class ResolvedQuery {
    final SqlStatement statement;
    final ClientSession session;
    final List<Object> parameters;

    ResolvedQuery(SqlStatement statement, ClientSession session, List<Object> parameters) {
        this.statement = statement;
        this.session = session;
        this.parameters = parameters;
    }
}
