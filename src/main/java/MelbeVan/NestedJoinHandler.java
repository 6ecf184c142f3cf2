/*
 * An optimization rule of kind NestedJoin that accepts only select nodes. When applied, it runs a
 * fresh NormalizationRewriter with no parent over the node, sharing the rule's error list.
 */
package MelbeVan;

import java.util.List;

final class NestedJoinHandler extends OptimizationRule
{


    public NestedJoinHandler( QueryContext context,
                              List<Exception> errors )
    {
        super( RuleKind.NestedJoin, context, errors );
    }

    @Override
    public void apply( QueryNode n, ScopeStack scope ) throws Exception
    {
        new NormalizationRewriter(null, errors).visit( n, context, scope );
    }

    @Override
    protected boolean accepts( QueryNode n )
    {
        return isSelect(n );
    }

}
