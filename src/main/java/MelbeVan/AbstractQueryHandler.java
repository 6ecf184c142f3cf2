package MelbeVan;

import java.util.List;

/** A handler of SQL text: it has the parser that renders names for it. */
abstract class AbstractQueryHandler extends CommandHandler {
    protected final SqlParser parser;

    protected AbstractQueryHandler(ClientSession session, SqlParser parser) {
        super(session, null);
        this.parser = parser;
    }

    /** The resolver of the statement's columns; a text query has no parameters. */
    protected ColumnResolver resolveColumns(List<Object> parameters) {
        return new ColumnResolver(session);
    }

    /** Readies the statement to run: it is run as the session's. */
    protected void prepare(SqlStatement statement, List<Object> parameters) {
        statement.context = session;
    }
}
