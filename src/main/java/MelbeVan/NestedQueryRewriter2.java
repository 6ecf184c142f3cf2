package MelbeVan;

import java.util.List;

public class NestedQueryRewriter2 extends QueryRewriter
{
    private int queryCounter = 1;
    public NestedQueryRewriter2( QueryRewriter rewriter, List<Exception> exceptions )
    {
        super( rewriter, exceptions );
    }

    @Override
    public void rewrite( QueryNode node, QueryStateManager QSM, ModificationCallback modCallback )
        throws Exception
    {
        if ( !( node instanceof QueryStatement ) )
            return;
        if ( node instanceof UnionNode )
        {
            rewrite( ((UnionNode)node).getLeft(), QSM, modCallback );
            rewrite( ((UnionNode)node).getRight(), QSM, modCallback );
            return;
        }
        SelectNode query = (SelectNode)node;
        new SubqueryRewriter( this, exceptions, QSM, modCallback ).rewriteSubqueries( query );
        if ( !query.isNested() )
            return;
        if ( query.getMaxRows() == -1 )
            return;

        SelectNode resultQuery = (SelectNode)query.clone();
        resultQuery.setLimit( (RowClause)null );     // remove limit
        resultQuery.setOffset( (RowClause)null );    // remove offset
        resultQuery.setWhere( (WhereClause)null );          // remove where
        resultQuery.getParameters().clear();             // remove parameters


        MutableList columns = new MutableList<>();
        columns.add( new SelectAllColumn() );
        query.setColumns( columns );
        query.setSource( QueryBlock.fromQuery( resultQuery ).alias( "NESTED_QUERY" + queryCounter++ ).build() );
        query.setDistinct( false );
        query.setLimitExpression( (ValueExpression)null );           // remove limit expression
        query.setOffsetExpression( (ValueExpression)null );          // remove offset expression
        query.setGroupBy( null );
        query.getOrderBy().clear();
        query.setOrderBy( query.getOrderBy(), false );
    }

}
