package MelbeVan;

final class SqlQueryNode extends QueryNode
{

    public SqlQueryNode( TokenStream qb, SystemContext sys )
        throws Exception
    {
        super( sys );
        qb.next();
        QueryBlock parent = QueryParser.parseTableReference( qb );
        table = QueryBlock.of( parent.getCatalog(), parent.getSchema(), parent.getTable() ).build();
        name = table.getTable();
    }

    private SqlQueryNode()
    {
        super( null );
    }

    @Override
    public void accept( NodeVisitor pv ) throws Exception
    {
        pv.visit( table );
    }

    @Override
    public Object clone()
    {
        SqlQueryNode qn = new SqlQueryNode();
        qn.copyFrom( this );
        return qn;
    }

    @Override
    protected void copyFrom( QueryNode n )
    {
        super.copyFrom( n );
    }
}
