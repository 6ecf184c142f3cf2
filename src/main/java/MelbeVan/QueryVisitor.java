package MelbeVan;

import java.util.List;

/** A rewrite pass over a parsed query; errors it finds go to the shared list. */
abstract class QueryVisitor {
    protected final List<Exception> errors;

    /** The parent is the visitor that started this one; nothing here needs it. */
    protected QueryVisitor(QueryVisitor parent, List<Exception> errors) {
        this.errors = errors;
    }

    public abstract void visit(QueryNode node, QueryContext context, ScopeStack scope) throws Exception;

    /** Visits the table of a statement; nothing to do by default. */
    public void visit(QueryBlock table) throws Exception {
    }
}
