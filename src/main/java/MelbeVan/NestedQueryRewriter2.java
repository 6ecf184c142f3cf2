/*
 * Rewrites a nested select that has a row limit into an outer SELECT * over a clone of itself, so
 * its WHERE, limit and offset apply to the wrapped result. visit rewrites union branches
 * separately and first runs SubqueryVisitor on the query. selected checks that each column the
 * WHERE names is produced by the query.
 */
package MelbeVan;

import java.util.List;

public class NestedQueryRewriter2 extends QueryRewriter
{
    /**
     * Suffix for the NESTED_QUERY alias; it starts at 1 and grows with each wrapped query, so one
     * rewriter yields NESTED_QUERY1, then NESTED_QUERY2.
     */
    private int queryCounter = 1;
    public NestedQueryRewriter2( QueryRewriter rewriter, List<Exception> exceptions )
    {
        super( rewriter, exceptions );
    }

    @Override
    public void visit( QueryNode node, QueryContext context, ScopeStack scope )
        throws Exception
    {
        if ( !( node instanceof SelectNode ) )
            return;
        // Each side of a union is rewritten on its own; the union itself is not wrapped.
        if ( node instanceof UnionNode )
        {
            visit( ((UnionNode)node).getLeft(), context, scope );
            visit( ((UnionNode)node).getRight(), context, scope );
            return;
        }
        SelectNode query = (SelectNode)node;
        // Subqueries are handled before the query itself is considered for wrapping.
        new SubqueryVisitor( this, errors, context, scope ).visitSelect( query );
        if ( !query.isNested() )
            return;
        // A max-rows value of -1 leaves the query as it is.
        if ( query.getMaxRows() == -1 )
            return;
        if ( query.getGroupBy().size() > 0 || query.isAggregated() || !selected( query.getWhere(), query ) )
            return;   // the WHERE would then filter groups, or name columns the wrapped query does not give

        // The clone becomes the inner query and keeps the columns, FROM, DISTINCT and ORDER BY.
        // The filter, limit, offset and parameters stay with the outer query.
        SelectNode resultQuery = (SelectNode)query.clone();
        resultQuery.setLimit( null );     // remove limit
        resultQuery.setOffset( null );    // remove offset
        resultQuery.setWhere( null );          // remove where
        resultQuery.getParameters().clear();             // remove parameters


        MutableList columns = new MutableList<>();
        columns.add( new SelectAllColumn() );
        query.setColumns( columns );
        // The outer query now selects all columns from the clone, under a fresh alias.
        query.setFrom( new QueryBlock.Builder( resultQuery ).alias( "NESTED_QUERY" + queryCounter++ ).build() );
        query.setWhere( (Condition)QueryTreeUtil.transform( query.getWhere(), null, new SelectRewriter( query.getFrom() ) ) ); // outer references onto the new block
        query.setDistinct( false );
        query.setGroupBy( new MutableList<>(), false );
        // ORDER BY, DISTINCT and grouping are now left only in the inner query.
        query.getOrderBy().clear();
        query.setOrderBy( query.getOrderBy() );
    }

    /** Whether each column an expression names is one the query gives (any, with a *). */
    private static boolean selected( Expression e, SelectNode query )
    {
        // The match ignores case, so a WHERE on id matches a selected column named ID.
        if ( e instanceof ColumnRef )
        {
            for ( ColumnExpression c : query.getColumns() )
                if ( c instanceof SelectAllColumn || c.getName().equalsIgnoreCase( ((ColumnRef)e).getColumnName() ) )
                    return true;
            return false;
        }
        // Any other expression passes only if all its parts do; one whose parts list is empty
        // yields true.
        for ( Expression part : QueryTreeUtil.parts( e ) )
            if ( !selected( part, query ) )
                return false;
        return true;
    }
}
