package MelbeVan;

import java.util.List;

/**
 * Performs optimization of properties in a select list that express aggregations of constant values.
 *
 */
final class ConstantColumnRule extends OptimizerRule {
    /**
     * Ctor.
     * @param context The query context.
     * @param errors A collection of errors.
     */
    public ConstantColumnRule(final QueryContext context, final List<Exception> errors) {
        super(RuleKind.ConstantColumn, context, errors);
    }

    @Override
    public void apply(final QueryNode node, final JoinMaker joinMaker) {
        SelectNode select = (SelectNode) node;

        AggregateSimplifier simplifier = new AggregateSimplifier(null, context);
        simplifier.simplify(select, errors, joinMaker);
    }

    @Override
    protected boolean canApply(final QueryNode node) {
        return matches(node);
    }
}
