/*
 * Logs the statement at level 2 under the table name, then returns a TableCursor built from table
 * and settings alone.
 */
package MelbeVan;

final class ResultSetBuilder extends AbstractResultBuilder {

    public ResultSetBuilder (QueryContext context, TableSchema schema) {
        super(context, schema);
    }

    @Override
    public RowStream execute (QueryRequest request) throws Exception {
        logger.log(2, table.getName(), QueryRequest.toText(request.getStatement()));
        return new TableCursor(table, settings, false);
    }

}
