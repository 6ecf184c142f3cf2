package MelbeVan;

import java.util.List;

final class CriteriaInJoinRule extends OptimizationRule {

    public CriteriaInJoinRule(ParserOptions parserOptions, List<Exception> errors) {
        super(RuleKind.CriteriaInJoin, parserOptions, errors);
    }

    @Override
    public void apply(QueryNode queryObject, ChangeCollector collector) {

        JoinCriteriaOptimizer optimizer = new JoinCriteriaOptimizer(null, errors);
        optimizer.optimize((QueryStatement)queryObject, options, collector);
    }

    @Override
    protected boolean matches(QueryNode queryObject) {
        return canApply(queryObject);
    }
}
