/*
 * Optimization rule that applies only to SELECT queries, running a JoinCriteriaOptimizer over each
 * query with the rule's context and shared error list.
 */
package MelbeVan;

import java.util.List;

final class CriteriaInJoinRule extends OptimizationRule {

    public CriteriaInJoinRule(QueryContext context, List<Exception> errors) {
        super(RuleKind.CriteriaInJoin, context, errors);
    }

    @Override
    public void apply(QueryNode queryObject, ScopeStack scope) {

        // A new optimizer with no parent is built on each call, so nothing carries over between
        // applications.
        JoinCriteriaOptimizer optimizer = new JoinCriteriaOptimizer(null, errors);
        optimizer.visit(queryObject, context, scope);
    }

    @Override
    protected boolean accepts(QueryNode queryObject) {
        return isSelect(queryObject);
    }
}
