package MelbeVan;

import java.util.List;

/**
 * Rewrites formula aliases in select queries.
 */
final class AliasFormulaRewriter extends OptimizationRule
{
    public AliasFormulaRewriter(QueryContext cnt, List<Exception> errs)
    {
        super(RuleKind.FormulaAlias,cnt,errs);
    }
    
    @Override
    public void apply(QueryNode node, ScopeStack stack)
    {
        FormulaAliasRewriter rn=new FormulaAliasRewriter(null,errors);
        rn.visit(node,context,stack);
    }
    
    @Override
    protected boolean accepts(QueryNode node)
    {
        if (!(node instanceof SelectNode)) { return false; }
        SelectNode selectNode=(SelectNode)node;
        
        return (selectNode.getColumns().size() == 0 ? false : true);
    }
}
