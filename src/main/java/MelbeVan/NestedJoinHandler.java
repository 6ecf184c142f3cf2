package MelbeVan;

import java.util.List;

final class NestedJoinHandler extends RuleHandler
{


    public NestedJoinHandler( QueryStateManager QSM,
                              List<Exception> exceptions )
    {
        super( RuleType.NestedJoin, QSM, exceptions );
    }

    @Override
    public void apply( QueryNode n, ModificationCallback mods )
    {
        new NormalizationRewriter(null, exceptions).normalize( (QueryStatement)n, stateManager, mods );
    }

    @Override
    protected boolean appliesTo( QueryNode n )
    {
        return isJoinCandidate(n );
    }

}
