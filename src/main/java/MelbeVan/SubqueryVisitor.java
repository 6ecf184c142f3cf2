package MelbeVan;

import java.util.List;

/**
 * Runs a visitor (the parent) on each query directly inside a query, each in a scope of its own, before the
 * visitor rewrites the query itself. The visitor reports its errors to its own list.
 */
final class SubqueryVisitor {
    private final QueryVisitor parent;
    private final QueryContext context;

    SubqueryVisitor(QueryVisitor parent, List<Exception> errors, QueryContext context, ScopeStack scope) {
        this.parent = parent;
        this.context = context;
    }

    public void visitSelect(QueryNode node) throws Exception {
        if (!(node instanceof SelectNode) || node instanceof UnionNode)
            return;
        for (SelectNode sub : QueryInspector.subqueries((SelectNode) node))
            parent.visit(sub, context, ScopeStack.of(sub));
    }
}
