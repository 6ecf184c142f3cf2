package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the rewrites, in order, on a parsed query. A rule (whose test decides) runs on the query and on each query
 * nested in it; a visitor, which visits the nested queries itself, runs on the query. The first error collected
 * stops the run and reaches the client.
 */
class QueryOptimizer {
    private final List<Exception> errors = new ArrayList<>();
    private final List<Object> steps = new ArrayList<>();
    private final QueryContext context;

    /**
     * The order is significant: each step works on the query as the earlier steps left it. All
     * steps add to the one shared errors list.
     */
    QueryOptimizer(QueryContext context) {
        this.context = context;
        steps.add(new DistinctFromRewriter(context, errors));
        steps.add(new ConcatFlattenOperator(context, errors));
        steps.add(new AliasFormulaRewriter(context, errors));
        steps.add(new ConstantColumnRule(context, errors));
        steps.add(new OneLimitRewriter(null, errors));
        steps.add(new NestedJoinHandler(context, errors));
        steps.add(new JoinRewriter(null, errors, JoinType.CROSS));
        steps.add(new CriteriaInJoinRule(context, errors));
        steps.add(new NestedQueryRewriter2(null, errors));
        steps.add(new AsteriskExpansionRule(context, errors));
        steps.add(new ErrorCollectingProcessor(context, errors));
        steps.add(new FullJoinRewriter(null, errors));
        steps.add(new NestedQueryRewriter(null, errors));
        steps.add(new QueryRewriter(null, errors));
        steps.add(new DistinctSelectRewriter(null, errors));
        steps.add(new DummyTableCommand(errors));
    }

    public void optimize(SelectNode root) throws Exception {
        for (Object step : steps) {
            if (step instanceof QueryVisitor) {
                ((QueryVisitor) step).visit(root, context, ScopeStack.of(root));
            } else {
                // Any step that is not a QueryVisitor must be an OptimizationRule, or this cast
                // throws.
                OptimizationRule rule = (OptimizationRule) step;
                // The nested list is rebuilt for every step because an earlier rewrite may have
                // added or removed subqueries.
                for (SelectNode select : nested(root, new ArrayList<>()))
                    if (rule.accepts(select))
                        rule.apply(select, ScopeStack.of(select));
            }
            // Checked after every step, so no later rewrite runs on a query that an earlier step
            // failed on. Only the first error is thrown.
            if (!errors.isEmpty())
                throw errors.get(0);
        }
    }

    /** The query and the queries nested in it, outermost first. */
    private static List<SelectNode> nested(SelectNode node, List<SelectNode> found) {
        // The query is added before its subqueries, so rules see outer queries before inner ones.
        found.add(node);
        for (SelectNode sub : QueryInspector.subqueries(node))
            nested(sub, found);
        return found;
    }
}
