package MelbeVan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Runs INSERT, UPDATE and DELETE on a table of the session's database through a {@link BulkOperationHandler}: a
 * request a record, or for several rows on a table that supports bulk writes one create_many job (several records of
 * an UPDATE or DELETE there: one update_many or destroy_many job); UPDATE and DELETE take the keys their WHERE gives,
 * else the keys of the rows a SELECT with that WHERE reads. GETDELETED reads the deleted records through
 * {@link ZendeskDeletedItems}, page after page.
 */
class WriteExecutor {
    private final ClientSession session;
    private final ZendeskConnection connection;
    /** The rows the handler gave back: the records written, or a bulk job's results (id, success, ErrorMessage). */
    private final List<Row> results = new ArrayList<>();

    WriteExecutor(ClientSession session) throws ApiException {
        this.session = session;
        Database db = session.currentDatabase();
        connection = db.open();
    }

    public ExecutionResult write(QueryNode node) throws Exception {
        long affected = 0;
        if (node instanceof InsertNode) {
            InsertNode insert = (InsertNode) node;
            // readTempTables starts empty for this statement; dropReadTempTables drops them once
            // the rows are written.
            connection.getConnection().readTempTables.clear();
            // VALUES rows are used as given; for INSERT ... SELECT the query runs first and its
            // values become literals.
            List<List<Expression>> rows = insert.rows != null ? insert.rows : selectRows(insert.select);
            // Every row needs one value per listed column; the message counts rows from 1.
            for (int i = 0; i < rows.size(); i++)
                if (rows.get(i).size() != insert.columns.size())
                    throw new SqlException(1136, Messages.format("Column count doesn't match value count at row {0}", i + 1));
            // A name ending in #TEMP (any case) only fills the connection's temporary table, and
            // no request is sent.
            if (ConfigUtil.endsWith(insert.table.getTableName(), "#TEMP", true))
                return new ExecutionResult(keep(insert.table.getTableName(), insert.columns, rows), null, null);
            Row table = table(insert.table.getTableName());
            TableDef def = statement(table, OperationType.INSERT);
            // One bulk job needs at least one row, a table flagged isBulkSupportedTable, and
            // either a SELECT source (even of one row) or several VALUES rows. Otherwise each row
            // is its own request.
            if (!rows.isEmpty() && (insert.select != null || rows.size() > 1) && ConfigUtil.toBoolean(table.get("other:isBulkSupportedTable"), false)) {
                def.select = new TableDef();
                // The values travel as a UNION ALL query, so the columns carry names only.
                def.select.sql = valuesQuery(rows);
                for (String column : insert.columns)
                    def.columns.add(new ColumnDef(column, null));
                affected = run(def, null, true);
                // Throws if any record came back with success false.
                refused();
            } else {
                for (List<Expression> row : rows) {
                    // def is reused for every row, so the last row's columns are cleared first.
                    def.columns.clear();
                    for (int i = 0; i < row.size(); i++)
                        def.columns.add(new ColumnDef(insert.columns.get(i), new ColumnType(row.get(i))));
                    affected += run(def, null, false);
                }
            }
            connection.getConnection().dropReadTempTables();
        } else {
            boolean update = node instanceof UpdateNode;
            Row table = table(update ? ((UpdateNode) node).table.getTableName() : ((DeleteNode) node).table.getTableName());
            TableDef def = statement(table, update ? OperationType.UPDATE : OperationType.DELETE);
            if (update)
                for (int i = 0; i < ((UpdateNode) node).columns.size(); i++)
                    def.columns.add(new ColumnDef(((UpdateNode) node).columns.get(i), new ColumnType(((UpdateNode) node).values.get(i))));
            // No keys means no request and 0 affected rows.
            List<Row> keys = keys(def.table, node, update ? ((UpdateNode) node).where : ((DeleteNode) node).where);
            if (keys.size() > 1 && ConfigUtil.toBoolean(table.get("other:isBulkSupportedTable"), false)) {
                // several records: one update_many job of their ids and values, or one destroy_many job of their ids
                Row ids = new Row();
                List<List<Expression>> rows = new ArrayList<>();
                for (Row key : keys) {
                    // Ids are joined by commas, e.g. keys 5, 7 and 9 give "5,7,9".
                    ids.set("Id", ids.has("Id") ? ids.get("Id") + "," + key.get("Id") : key.get("Id"));
                    // Each row is the Id followed by the SET values, in the column order added
                    // below. E.g. SET Status = 'open' on ids 5 and 7 gives SELECT '5', 'open'
                    // UNION ALL SELECT '7', 'open'.
                    rows.add(new ArrayList<>(Arrays.asList(new LiteralValue(TokenType.STRING, key.get("Id")))));
                    if (update)
                        rows.get(rows.size() - 1).addAll(((UpdateNode) node).values);
                }
                def.select = new TableDef();
                def.select.sql = valuesQuery(rows);
                def.columns.clear();
                def.columns.add(new ColumnDef("Id", null));
                for (String column : update ? ((UpdateNode) node).columns : new ArrayList<String>())
                    def.columns.add(new ColumnDef(column, null));
                run(def, ids, true);
                refused();
                // refused has thrown on any failed record, so the result rows count the records
                // written.
                affected = results.size();
            } else {
                for (Row key : keys)
                    affected += run(def, key, false);
            }
        }
        return new ExecutionResult(affected, null, null);
    }

    /** Adds the rows to the connection's temporary table of the name (Name#TEMP), which starts afresh if it held a write's results; nothing goes to the account. */
    private long keep(String name, List<String> columns, List<List<Expression>> rows) throws ApiException {
        // A table that held a write's results is dropped, so its rows aren't mixed with these.
        if (connection.getConnection().resultTempTables.remove(name))
            connection.getConnection().tempTables.remove(name);
        List<Row> table = connection.getConnection().tempTables.computeIfAbsent(name, k -> new ArrayList<>());
        for (List<Expression> values : rows) {
            Row row = new Row();
            for (int i = 0; i < values.size(); i++) {
                ValueHolder value = new ValueHolder();
                ConfigParser.evaluate(new ColumnType(values.get(i)), value);
                row.set(columns.get(i), value.value);
            }
            table.add(row);
        }
        return rows.size();
    }

    /** The deleted records of a table: deleteby and the id column, a row each. */
    public ExecutionResult getDeleted(GetDeletedNode node) throws Exception {
        Row input = new Row();
        input.set("tablename", table(node.table.getTableName()).get("TableName"));
        ConnectionProps props = new ConnectionProps(connection, input, results::add);
        for (String page = null;;) {
            ZendeskDeletedItems reader = new ZendeskDeletedItems();
            reader.execute(props);
            // Stops when there is no next page, or when the same page token comes back, which
            // would repeat forever.
            if (reader.nextPage == null || reader.nextPage.equals(page))
                break;
            input.set("rows@next", page = reader.nextPage);
        }
        QueryResult result = new QueryResult();
        // Columns follow the first row's; with no rows the result still has deleteby and Id.
        result.names.addAll(results.isEmpty() ? Arrays.asList("deleteby", "Id") : Arrays.asList(results.get(0).getColumnNames()));
        for (Row row : results) {
            Object[] values = new Object[result.names.size()];
            for (int i = 0; i < values.length; i++)
                values[i] = row.get(result.names.get(i));
            result.rows.add(values);
        }
        return ExecutionEngine.resultSet(result, session);
    }

    /** The listing row of a table of the connection. */
    private Row table(String name) throws ApiException {
        // Names match case-insensitively, and the first listed match wins.
        for (Row table : connection.listTables())
            if (ConfigUtil.equalsIgnoreCase(table.get("TableName"), name))
                return table;
        throw new SqlException(1146, Messages.format("Table '{0}' doesn't exist", name));
    }

    private static TableDef statement(Row table, OperationType operation) {
        TableDef def = new TableDef();
        def.table = table.get("TableName");
        def.operation = operation;
        return def;
    }

    /** Runs the statement through a handler for one record (its key for UPDATE/DELETE), or as a bulk write; the rows it affected. */
    private long run(TableDef def, Row key, boolean bulk) throws Exception {
        // An array, so the lambda below can add to it.
        long[] affected = {0};
        ConnectionProps props = new ConnectionProps(connection, connection.newRequest(), row -> {
            // Rows carrying @affectedrows only count; any other row is a result kept for refused
            // and the caller.
            if (row.get("@affectedrows") != null)
                affected[0] += Long.parseLong(row.get("@affectedrows"));
            else
                results.add(row);
        });
        props.setObject("statement", def);
        BulkOperationHandler handler = new BulkOperationHandler();
        handler.configure(props);
        if (key != null)
            for (String name : key.getColumnNames())
                handler.currentRequest.getParameters().put(name.toLowerCase(), new ParameterValue(key.get(name)));
        if (bulk && def.operation == OperationType.DELETE) { // the destroy_many job of the key's ids
            handler.currentRequest.prepare();
            handler.sendBulkRequests("", handler.baseUrl + handler.currentRequest.getPath(), handler.requestParams, props, def.operation);
        } else if (bulk) {
            handler.processBulk();
        }
        if (bulk)
            handler.writeResults();
        else
            handler.processRequest(handler.currentRequest);
        return affected[0];
    }

    /** A bulk write whose records were refused fails with their messages. */
    private void refused() {
        StringBuilder refused = new StringBuilder();
        int count = 0;
        for (int i = 0; i < results.size(); i++)
            if ("false".equals(results.get(i).get("success")) && ++count > 0)
                refused.append(Messages.format("; record {0}: {1}", i + 1, results.get(i).get("ErrorMessage")
                    + (results.get(i).get("ErrorDescription") != null ? " (" + results.get(i).get("ErrorDescription") + ")" : "")));
        if (count > 0)
            throw new SqlException(Messages.format("{0} of {1} records were refused{2}", count, results.size(), refused));
    }

    /** The rows' values as the query the bulk write reads: SELECT 'v', ... UNION ALL SELECT .... */
    private static String valuesQuery(List<List<Expression>> rows) throws ApiException {
        StringBuilder sql = new StringBuilder();
        for (List<Expression> row : rows) {
            // Callers pass at least one row; none would give "".
            sql.append(sql.length() > 0 ? " UNION ALL SELECT " : "SELECT ");
            for (int i = 0; i < row.size(); i++) {
                ValueHolder value = new ValueHolder();
                ConfigParser.evaluate(new ColumnType(row.get(i)), value);
                // Every value is a quoted string with backslashes and quotes doubled: O'Brien
                // gives 'O''Brien' and a\b gives 'a\\b'. A null is a bare NULL.
                sql.append(i > 0 ? ", " : "").append(value.value == null ? "NULL" : "'" + value.value.replace("\\", "\\\\").replace("'", "''") + "'");
            }
        }
        return sql.toString();
    }

    /** The rows a query gives, their values as literals. */
    private List<List<Expression>> selectRows(SelectNode select) throws Exception {
        List<List<Expression>> rows = new ArrayList<>();
        for (Object[] values : query(select).rows) {
            List<Expression> row = new ArrayList<>();
            for (Object v : values)
                row.add(new LiteralValue(v == null ? TokenType.IDENTIFIER : TokenType.STRING, v == null ? "NULL" : v.toString()));
            rows.add(row);
        }
        return rows;
    }

    private QueryResult query(SelectNode select) throws Exception {
        new QueryOptimizer(new QueryContext(session.getContext().database)).optimize(select);
        return new SelectExecutor(session).run(select, null);
    }

    /**
     * The keys of the records a WHERE selects: its key = value terms, else the keys the rows read with it have.
     * The key columns are the table's as KeyColumnProvider gives them.
     */
    private List<Row> keys(String table, QueryNode node, Condition where) throws Exception {
        List<String> keyColumns = new ArrayList<>();
        for (Expression key : new KeyColumnProvider().getKeyColumns(TableSchema.load(connection, table),
                new QueryContext(session.getContext().database), node))
            keyColumns.add(((ColumnRef) key).getColumnName());
        // Without a WHERE there are no terms, and the SELECT below reads every record's key.
        List<Row> keys = where == null ? null : equalities(where);
        TreeSet<String> wanted = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        wanted.addAll(keyColumns);
        // Terms are used directly when every key names exactly the key columns, in any case. With
        // key Id, WHERE Id = 5 OR Id = 7 gives two keys and no read, while WHERE Id = 5 AND Status
        // = 'x' needs the read.
        if (keys != null && keys.stream().allMatch(k -> wanted.equals(names(k))))
            return keys;
        SelectNode select = new SelectNode(null);
        select.setFrom(QueryBlock.named(table).build());
        for (String column : keyColumns)
            select.getColumns().add(new ColumnRef(column));
        select.setWhere(where);
        keys = new ArrayList<>();
        for (Object[] values : query(select).rows) {
            Row key = new Row();
            for (int i = 0; i < values.length; i++)
                key.set(keyColumns.get(i), String.valueOf(values[i]));
            keys.add(key);
        }
        return keys;
    }

    private static TreeSet<String> names(Row row) {
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        names.addAll(Arrays.asList(row.getColumnNames()));
        return names;
    }

    /** column = literal terms joined by AND (one key) or OR (several); null for any other condition. */
    private static List<Row> equalities(Condition c) {
        if (c instanceof BinaryCondition) {
            BinaryCondition b = (BinaryCondition) c;
            List<Row> left = equalities(b.getLeft()), right = equalities(b.getRight());
            // AND only joins single keys; AND over an OR gives null, so the caller reads the keys
            // instead.
            if (left == null || right == null || b.and && (left.size() != 1 || right.size() != 1))
                return null;
            if (!b.and)
                left.addAll(right);
            else
                for (String name : right.get(0).getColumnNames())
                    left.get(0).set(name, right.get(0).get(name));
            return left;
        }
        if (!(c instanceof Comparison) || ((Comparison) c).getOperator() != ComparisonOperator.EQ)
            return null;
        Expression l = ((Comparison) c).getLeft(), r = ((Comparison) c).getRight();
        // Puts the column on the left, so 5 = Id reads as Id = 5.
        if (r instanceof ColumnRef) {
            Expression t = l;
            l = r;
            r = t;
        }
        // A null literal is not a key term.
        if (!(l instanceof ColumnRef) || !(r instanceof LiteralValue) || ((LiteralValue) r).getValue() == null)
            return null;
        Row key = new Row();
        key.set(((ColumnRef) l).getColumnName(), ((LiteralValue) r).getText());
        return new ArrayList<>(Arrays.asList(key));
    }
}
