package MelbeVan;

/** Runs parsed statements: the DDL statements on the server's catalog. */
class ExecutionEngine {
    private final Server server;
    private final Logger logger = new Logger();

    ExecutionEngine(Server server) {
        this.server = server;
    }

    public ExecutionResult execute(int sessionId, String table, ResolvedQuery query) throws Exception {
        SqlStatement statement = query.statement;
        QueryNode node = statement.parsed;
        Catalog catalog = server.catalog;
        // The IF NOT EXISTS / IF EXISTS early returns below skip the statement log at the end.
        // SELECT, writes, DESCRIBE and EXEC return their own results and are never logged there
        // either.
        if (node instanceof CreateDatabaseStatement) {
            CreateDatabaseStatement create = (CreateDatabaseStatement) node;
            if (catalog.getDatabase(create.getDatabaseName()) != null) {
                if (create.isIfNotExists())
                    return new ExecutionResult(0, null, null);
                throw new SqlException(1007, Messages.format("Can't create database '{0}'; database exists",
                    create.getDatabaseName()));
            }
            // The new database's owner is the user name of the session's account.
            Database db = new Database(create.getDatabaseName(), query.session.getContext().account.getUserName());
            // Option values are stored as text, so a null value becomes "null".
            for (int i = 0; i < create.optionCount(); i++)
                db.options.put(create.getOption(i).name, String.valueOf(create.getOption(i).value));
            catalog.addDatabase(db);
        } else if (node instanceof CreateUserStatement) {
            CreateUserStatement create = (CreateUserStatement) node;
            if (catalog.getUser(create.getUserName()) != null) {
                if (create.isIfNotExists())
                    return new ExecutionResult(0, null, null);
                throw userFailed("CREATE USER", create.getUserName());
            }
            catalog.addUser(new Account(create.getUserName(), create.getUserHost(), create.getPassword()));
        } else if (node instanceof AlterDatabaseOrUserStatement) {
            AlterDatabaseOrUserStatement alter = (AlterDatabaseOrUserStatement) node;
            if (alter.getType() == OwnershipScope.USER) {
                Account account = catalog.getUser(alter.getName());
                if (account == null) {
                    if (alter.isIfExists())
                        return new ExecutionResult(0, null, null);
                    throw userFailed("ALTER USER", alter.getName());
                }
                account.password = String.valueOf(alter.findOption("PASSWORD").value);
            } else {
                Database db = catalog.getDatabase(alter.getName());
                if (db == null) {
                    if (alter.isIfExists())
                        return new ExecutionResult(0, null, null);
                    throw unknownDatabase(alter.getName());
                }
                for (String option : alter.getOptionNames())
                    db.options.put(option, String.valueOf(alter.findOption(option).value));
            }
        } else if (node instanceof DropDatabaseOrUserStatement) {
            DropDatabaseOrUserStatement drop = (DropDatabaseOrUserStatement) node;
            // The removal happens first; a missing name just reports nothing removed, and only
            // then does IF EXISTS decide whether that is an error.
            boolean dropped = drop.getObjectType() == OwnershipScope.USER ? catalog.removeUser(drop.getName()) != null
                : catalog.removeDatabase(drop.getName()) != null;
            if (!dropped && !drop.isIfExists())
                throw drop.getObjectType() == OwnershipScope.USER ? userFailed("DROP USER", drop.getName())
                    : new SqlException(1008, Messages.format("Can't drop database '{0}'; database doesn't exist",
                        drop.getName()));
        } else if (node instanceof SelectNode) {
            return select((SelectNode) node, query.session);
        } else if (node instanceof InsertNode || node instanceof UpdateNode || node instanceof DeleteNode) {
            return new WriteExecutor(query.session).write(node);
        } else if (node instanceof GetDeletedNode) {
            return new WriteExecutor(query.session).getDeleted((GetDeletedNode) node);
        } else if (node instanceof SqlQueryNode) {
            return describe(node.getBlock(), query.session);
        } else if (node instanceof ExecNode) {
            return exec((ExecNode) node, query.session);
        } else if (!(node instanceof SkippedStatement)) {
            throw new SqlException(1064, "The statement is not supported.");
        }
        String sql = statement.toSql();
        // A statement whose SQL text is empty is not logged.
        if (!sql.isEmpty())
            logger.log(1, sessionId, sql);
        return new ExecutionResult(0, null, null);
    }

    /** Optimizes and runs a query; its rows go back as a result set built by the plan. */
    private ExecutionResult select(SelectNode select, ClientSession session) throws Exception {
        // The optimizer rewrites the select in place, so it must run before the plan is built and
        // before the query is logged.
        new QueryOptimizer(new QueryContext(session.getContext().database)).optimize(select);
        logger.log(3, session.getThreadId(), ExecutionStep.PUSHING_QUERY.getDescription() + ": " + select);
        return resultSet(new SelectExecutor(session).run(select, null), session);
    }

    /** DESCRIBE table: the name and type of each column of a table of the current database. */
    private ExecutionResult describe(QueryBlock table, ClientSession session) throws Exception {
        Database db = session.currentDatabase();
        logger.log(3, session.getThreadId(), ExecutionStep.CHECK_META_QUERY_CONTEXT.getDescription() + ": " + table.getTableName());
        MetadataProvider fields = db.getFields();
        QueryResult result = new QueryResult();
        result.names.add("Field");
        result.names.add("Type");
        for (ColumnInfo c : fields.getTables(fields.getCatalog(), fields.getSchema(), table.getTableName()))
            result.rows.add(new Object[] {c.getColumnName(), c.getDataTypeName()});
        return resultSet(result, session);
    }

    /**
     * Runs a stored procedure through TicketOperationDispatcher on the current database's connection, the inputs as
     * named parameters, each also as the stream "stream:name" of its bytes (a string's, or an X'...' literal's). Its
     * output rows come back as a result set: a row holding several values of an output gives one row a value; no output
     * rows give an OK. A name the dispatcher runs no procedure for is an error.
     */
    private ExecutionResult exec(ExecNode exec, ClientSession session) throws Exception {
        Database db = session.currentDatabase();
        ZendeskConnection connection = db.open();
        Row input = connection.newRequest();
        java.util.List<Row> rows = new java.util.ArrayList<>();
        // Set only when the dispatcher actually calls run. It stays false when no procedure
        // matches the name, and that is reported as an unknown procedure below.
        boolean[] ran = {false};
        ConnectionProps props = new ConnectionProps(connection, input, rows::add) {
            @Override
            public void run(StoredProcedure op, Row params) throws ApiException {
                ran[0] = true;
                super.run(op, params);
            }
        };
        ExpressionEvaluator evaluator = new ExpressionEvaluator(new SelectExecutor(session));
        for (java.util.Map.Entry<String, Expression> e : exec.inputs.entrySet()) {
            // Inputs are evaluated with no columns in scope, so only constants, functions and
            // subqueries make sense there.
            Object value = evaluator.evaluate(e.getValue(), new RowScope(java.util.List.of(), java.util.List.of(), null));
            // A null input is left out altogether: no parameter and no stream.
            if (value != null) {
                String text = ValueConverter.asString(value, null);
                input.set(e.getKey(), text);
                // Binary values go to the stream as their own bytes; everything else goes as the
                // UTF-8 bytes of its text.
                props.setObject("stream:" + e.getKey(), new java.io.ByteArrayInputStream(value instanceof byte[] ? (byte[]) value
                    : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            }
        }
        // Set after the inputs, so an input named operationName is overwritten by the procedure
        // name.
        input.set("operationName", exec.procedure);
        // Cleared before the call and dropped after it, so each EXEC only sees the temp tables it
        // read itself.
        connection.getConnection().readTempTables.clear();
        new TicketOperationDispatcher().execute(props);
        connection.getConnection().dropReadTempTables();
        if (!ran[0])
            throw new SqlException(1305, Messages.format("PROCEDURE {0}.{1} does not exist", db.getName(), exec.procedure));
        QueryResult result = new QueryResult();
        // Column names are merged without regard to case. The first spelling and the order of
        // first appearance are kept.
        for (Row row : rows)
            for (String name : row.getColumnNames())
                if (result.names.stream().noneMatch(name::equalsIgnoreCase))
                    result.names.add(name);
        for (Row row : rows) {
            // At least 1, so a row with no values still gives one row of nulls. For example, a row
            // with three values of "a" and one of "b" gives three result rows, with "b" only in
            // the first.
            int count = 1;
            for (String name : result.names)
                count = Math.max(count, row.count(name));
            for (int i = 0; i < count; i++) {
                Object[] values = new Object[result.names.size()];
                for (int c = 0; c < values.length; c++)
                    values[c] = row.count(result.names.get(c)) > i ? row.getAt(result.names.get(c), i) : null;
                result.rows.add(values);
            }
        }
        logger.log(1, session.getThreadId(), "EXEC " + exec.procedure);
        // No output columns at all means an OK instead of an empty result set.
        return result.names.isEmpty() ? new ExecutionResult(0, null, null) : resultSet(result, session);
    }

    /** A result set of the rows, its column types taken from the values. */
    static ExecutionResult resultSet(QueryResult rows, ClientSession session) throws Exception {
        Database db = session.getContext().database;
        ColumnInfo[] columns = new ColumnInfo[rows.names.size()];
        for (int i = 0; i < columns.length; i++) {
            // A column's type comes from its first non-null value; a column that is null
            // throughout stays VARCHAR.
            int type = java.sql.Types.VARCHAR;
            for (Object[] row : rows.rows)
                if (row[i] != null) {
                    type = sqlType(row[i]);
                    break;
                }
            // Columns beyond the known source tables get an empty table name.
            columns[i] = new ColumnInfo(i, "", "", i < rows.tables.size() ? rows.tables.get(i) : "", rows.names.get(i), type, 255, 0, 0, false,
                false, false, true, false, true, false, "", "", new java.util.Hashtable<>());
        }
        ResultColumns.set(columns);
        PlanFactory plan = new PlanFactory();
        // With no current database the plan gets an empty name.
        plan.name = db == null ? "" : db.getName();
        plan.session = session;
        plan.result = rows;
        return new ExecutionResult(0, columns, plan.build());
    }

    private static int sqlType(Object value) {
        if (value instanceof Long)
            return java.sql.Types.BIGINT;
        if (value instanceof Integer)
            return java.sql.Types.INTEGER;
        // Float is reported as DOUBLE. Any type not listed, strings and byte arrays included, is
        // VARCHAR.
        if (value instanceof Double || value instanceof Float)
            return java.sql.Types.DOUBLE;
        if (value instanceof java.math.BigDecimal)
            return java.sql.Types.DECIMAL;
        if (value instanceof Boolean)
            return java.sql.Types.BOOLEAN;
        if (value instanceof DateTimeValue)
            return ((DateTimeValue) value).getSqlType();
        return java.sql.Types.VARCHAR;
    }

    private static SqlException userFailed(String operation, String user) {
        return new SqlException(1396, Messages.format("Operation {0} failed for '{1}'", operation, user));
    }

    static SqlException unknownDatabase(String name) {
        return new SqlException(1049, Messages.format("Unknown database '{0}'.", name));
    }
}
