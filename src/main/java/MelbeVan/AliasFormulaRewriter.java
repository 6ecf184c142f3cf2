package MelbeVan;

import java.util.List;

/**
 * Rewrites formula aliases in select queries.
 */
final class AliasFormulaRewriter extends RewriteVisitor
{
    public AliasFormulaRewriter(QueryContext cnt, List<Exception> errs)
    {
        super(RewritePhase.FormulaAlias,cnt,errs);
    }
    
    @Override
    public void rewrite(QueryNode node, ScopeStack stack)
    {
        FormulaAliasRewriter rn=new FormulaAliasRewriter(null,errors);
        rn.apply(node,context,stack);
    }
    
    @Override
    protected boolean accepts(QueryNode node)
    {
        if (!(node instanceof SelectQuery)) { return false; }
        SelectQuery selectNode=(SelectQuery)node;
        
        return (selectNode.getSelectList().size() == 0 ? false : true);
    }
}
