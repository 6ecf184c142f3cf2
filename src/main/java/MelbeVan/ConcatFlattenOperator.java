package MelbeVan;

import java.util.List;

final class ConcatFlattenOperator extends OptimizationRule {
    
    public ConcatFlattenOperator(QueryContext table, List<Exception> ex) {
        super(RuleKind.ConcatFlatten, table, ex);
    }
    
    @Override
    public void apply(QueryNode rootNode, ScopeStack performer) {
        new FlattenRewriter(null, errors).visit((SelectNode)rootNode, context, performer);
    }
    
    @Override
    protected boolean accepts(QueryNode node) {
        return isSelect(node);
    }
};
