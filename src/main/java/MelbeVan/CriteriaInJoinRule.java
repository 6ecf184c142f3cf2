package MelbeVan;

import java.util.List;

final class CriteriaInJoinRule extends OptimizationRule {

    public CriteriaInJoinRule(QueryContext parserOptions, List<Exception> errors) {
        super(RuleKind.CriteriaInJoin, parserOptions, errors);
    }

    @Override
    public void apply(QueryNode queryObject, ScopeStack collector) {

        JoinCriteriaOptimizer optimizer = new JoinCriteriaOptimizer(null, errors);
        optimizer.visit((SelectNode)queryObject, context, collector);
    }

    @Override
    protected boolean accepts(QueryNode queryObject) {
        return isSelect(queryObject);
    }
}
