package MelbeVan;

import java.util.List;

final class NestedJoinHandler extends OptimizationRule
{


    public NestedJoinHandler( QueryContext QSM,
                              List<Exception> exceptions )
    {
        super( RuleKind.NestedJoin, QSM, exceptions );
    }

    @Override
    public void apply( QueryNode n, ScopeStack mods ) throws Exception
    {
        new NormalizationRewriter(null, errors).visit( (SelectNode)n, context, mods );
    }

    @Override
    protected boolean accepts( QueryNode n )
    {
        return isSelect(n );
    }

}
