package MelbeVan;

import java.util.List;

final class ConcatFlattenOperator extends QueryOperator {
    
    public ConcatFlattenOperator(TableInfo table, List<Exception> ex) {
        super(OperatorType.ConcatFlatten, table, ex);
    }
    
    @Override
    public void apply(QueryNode rootNode, QueryPerformer performer) {
        new FlattenRewriter(null, errors).rewrite((SelectNode)rootNode, table, performer);
    }
    
    @Override
    protected boolean accepts(QueryNode node) {
        return isApplicable(node);
    }
};
