/*
 * Rewrites a SELECT tree so that CONCAT calls without an alias, nested as arguments of a CONCAT,
 * merge into one call. QueryTreeUtil.transform offers each expression to canReplace, and each
 * match goes to replace, which gathers the arguments depth-first through flatten.
 */
package MelbeVan;

import java.util.List;

/** Flattens nested concatenations: CONCAT(CONCAT(a, b), c), as a || b || c parses, becomes CONCAT(a, b, c). */
final class FlattenRewriter extends QueryVisitor implements ExpressionReplacer {
    FlattenRewriter(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(QueryNode node, QueryContext context, ScopeStack scope) {
        QueryTreeUtil.transform((SelectNode) node, this, true);
    }

    private static boolean isConcat(Expression e) {
        return e instanceof FunctionCall && ((FunctionCall) e).getFunctionName().equalsIgnoreCase("CONCAT");
    }

    @Override
    public boolean canReplace(Expression node, Expression parent) {
        if (isConcat(node))
            for (Expression a : ((FunctionCall) node).getArguments())
                if (isConcat(a) && !a.hasAlias())
                    return true;
        return false;
    }

    @Override
    public Expression replace(Expression node, Expression parent) {
        MutableList<Expression> args = new MutableList<>();
        flatten((FunctionCall) node, args);
        // The outer alias is kept so the output column name does not change.
        return new FunctionCall("CONCAT", node.getAlias(), args);
    }

    private void flatten(FunctionCall concat, MutableList<Expression> args) {
        for (Expression a : concat.getArguments()) {
            // An inner CONCAT with an alias stays one argument, matching canReplace, so its alias
            // is not lost.
            if (isConcat(a) && !a.hasAlias())
                flatten((FunctionCall) a, args);
            else
                args.add(QueryTreeUtil.transform(a, concat, this));
        }
    }
}
