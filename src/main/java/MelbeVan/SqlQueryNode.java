package MelbeVan;

final class SqlQueryNode extends QueryNode
{

    public SqlQueryNode( TokenStream qb, ColumnHelper sys )
        throws Exception
    {
        super( sys );
        qb.next();
        QueryBlock parent = QueryParser.parseTableReference( qb );
        table = QueryBlock.builder( parent.getCatalog(), parent.getSchema(), parent.getTableName() ).build();
        name = table.getTableName();
    }

    private SqlQueryNode()
    {
        super( null );
    }

    @Override
    public void accept( QueryVisitor pv ) throws Exception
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
