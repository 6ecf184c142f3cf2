package MelbeVan;

import java.util.List;

/**
 * Applies a flattening rewrite to the query tree; only select nodes are accepted.
 */
final class ConcatFlattenOperator extends OptimizationRule {
    
    public ConcatFlattenOperator(QueryContext context, List<Exception> errors) {
        super(RuleKind.ConcatFlatten, context, errors);
    }
    
    @Override
    public void apply(QueryNode rootNode, ScopeStack scope) {
        new FlattenRewriter(null, errors).visit(rootNode, context, scope);
    }
    
    @Override
    protected boolean accepts(QueryNode node) {
        return isSelect(node);
    }
};
