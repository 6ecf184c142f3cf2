package MelbeVan;

import java.util.List;

/**
 * Performs optimization of properties in a select list that express aggregations of constant values.
 *
 */
final class ConstantColumnRule extends OptimizationRule {
    /**
     * Ctor.
     * @param context The query context.
     * @param errors A collection of errors.
     */
    public ConstantColumnRule(final QueryContext context, final List<Exception> errors) {
        super(RuleKind.ConstantColumn, context, errors);
    }

    @Override
    public void apply(final QueryNode node, final ScopeStack scope) throws Exception {
        // A new simplifier is built on every call, so nothing it records carries over from one
        // node to the next.
        AggregateSimplifier simplifier = new AggregateSimplifier(null, errors);
        simplifier.visit(node, context, scope);
    }

    @Override
    protected boolean accepts(final QueryNode node) {
        // Only select nodes are offered to this rule.
        return isSelect(node);
    }
}
