/*
 * A query node that names one table parsed from tokens. Visiting it visits only that table, and
 * clone rebuilds it through a private constructor plus copyFrom.
 */
package MelbeVan;

final class SqlQueryNode extends QueryNode
{

    public SqlQueryNode( TokenStream tokens, ColumnHelper helper )
        throws Exception
    {
        super( helper );
        // Skips the current token before the table reference is parsed.
        tokens.next();
        QueryBlock reference = QueryParser.parseTableReference( tokens );
        // Only the catalog, schema and table name are kept from the parsed reference.
        table = QueryBlock.builder( reference.getCatalog(), reference.getSchema(), reference.getTableName() ).build();
        name = table.getTableName();
    }

    private SqlQueryNode()
    {
        super( null );
    }

    @Override
    public void accept( QueryVisitor visitor ) throws Exception
    {
        visitor.visit( table );
    }

    @Override
    public Object clone()
    {
        // The private constructor gives an empty node; copyFrom adds nothing beyond QueryNode's
        // own copy.
        SqlQueryNode copy = new SqlQueryNode();
        copy.copyFrom( this );
        return copy;
    }

    @Override
    protected void copyFrom( QueryNode that )
    {
        super.copyFrom( that );
    }
}
