/*
 * Rewrites formula aliases in select queries, handing each select node that has at least one
 * column to a new FormulaAliasRewriter built with no parent and this rule's error list.
 */
package MelbeVan;

import java.util.List;

/**
 * Rewrites formula aliases in select queries.
 */
final class AliasFormulaRewriter extends OptimizationRule
{
    public AliasFormulaRewriter(QueryContext context, List<Exception> errs)
    {
        super(RuleKind.FormulaAlias,context,errs);
    }
    
    @Override
    public void apply(QueryNode node, ScopeStack stack)
    {
        FormulaAliasRewriter rewriter=new FormulaAliasRewriter(null,errors);
        rewriter.visit(node,context,stack);
    }
    
    @Override
    protected boolean accepts(QueryNode node)
    {
        if (!(node instanceof SelectNode)) { return false; }
        SelectNode selectNode=(SelectNode)node;
        
        // A select with an empty column list is not accepted.
        return (selectNode.getColumns().size() == 0 ? false : true);
    }
}
