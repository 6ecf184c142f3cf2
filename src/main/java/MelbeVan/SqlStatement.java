package MelbeVan;

/**
 * A parsed SQL statement: the parse node, and the object and schema it works on.
 * Subclasses render a statement back to SQL text for the log.
 */
class SqlStatement {
    protected QueryNode parsed;
    protected Object context;
    private String objectName;
    private String schema;
    private boolean onUsers;

    public static SqlStatement parse(String text, SqlDialect dialect) throws Exception {
        String sql = text.trim();
        // Trailing semicolons and the blanks between them go, so "SELECT 1 ; ;" parses as "SELECT
        // 1".
        while (sql.endsWith(";"))
            sql = sql.substring(0, sql.length() - 1).trim();
        // Only blanks and semicolons gives error 1065.
        if (sql.isEmpty())
            throw new SqlException(1065, "Query was empty");
        TokenStream tokens = new TokenStream(sql);
        Token first = tokens.next();
        SqlStatement statement;
        // CREATE USER is tested first: every other CREATE is parsed as a database.
        if (first.is("CREATE") && tokens.peek().is("USER")) {
            CreateUserStatement node = new CreateUserStatement(tokens);
            statement = new SqlStatement();
            statement.parsed = node;
            statement.objectName = node.getUserName();
            statement.onUsers = true;
        } else if (first.is("CREATE")) {
            CreateDatabaseStatement node = new CreateDatabaseStatement(tokens);
            statement = new CreateDatabaseStatementBuilder();
            statement.parsed = node;
            // A database statement works on the database itself, so it is both the object and the
            // schema.
            statement.objectName = statement.schema = node.getDatabaseName();
        } else if (first.is("ALTER")) {
            AlterDatabaseOrUserStatement node = new AlterDatabaseOrUserStatement(tokens);
            statement = new AlterStatementBuilder();
            statement.parsed = node;
            statement.objectName = node.getName();
            // Only a database sets the schema; a user is marked onUsers and leaves the schema
            // null.
            if (node.getType() == OwnershipScope.DATABASE)
                statement.schema = node.getName();
            else
                statement.onUsers = true;
        } else if (first.is("DROP")) {
            DropDatabaseOrUserStatement node = new DropDatabaseOrUserStatement(tokens);
            statement = new SqlStatement();
            statement.parsed = node;
            statement.objectName = node.getName();
            if (node.getObjectType() == OwnershipScope.DATABASE)
                statement.schema = node.getName();
            else
                statement.onUsers = true;
        } else if (first.is("DESCRIBE") || first.is("DESC")) {
            // Steps back so that SqlQueryNode reads the DESCRIBE or DESC keyword itself.
            tokens.back();
            statement = new SqlStatement();
            statement.parsed = new SqlQueryNode(tokens, null);
            statement.objectName = statement.parsed.getBlock().getTableName();
            statement.schema = statement.parsed.getBlock().getSchema();
        } else if (first.is("SET")) {
            // SET leaves the object and the schema null.
            statement = new SqlStatement();
            statement.parsed = new SkippedStatement(tokens, null);
        } else {
            // Steps back so that the parser sees the first word again.
            tokens.back();
            statement = new SqlStatement();
            statement.parsed = QueryParser.parse(tokens);
            QueryBlock table = targetOf(statement.parsed);
            if (table != null) {
                statement.objectName = table.getTableName();
                statement.schema = table.getSchema();
            } else if (statement.parsed instanceof ExecNode) {
                statement.objectName = ((ExecNode) statement.parsed).procedure;
            }
        }
        return statement;
    }

    /** The table a query reads first, or a write changes. */
    private static QueryBlock targetOf(QueryNode node) {
        // A union's target is that of its leftmost query.
        while (node instanceof UnionNode)
            node = ((UnionNode) node).getLeft();
        if (node instanceof SelectNode) {
            QueryBlock from = ((SelectNode) node).getFrom();
            // Follows the inner blocks of the FROM to the last one.
            while (from != null && from.getInner() != null)
                from = from.getInner();
            // A subquery in FROM gives the table of its own query, found the same way.
            return from != null && from.isSubquery() ? targetOf(from.getSelect()) : from;
        }
        // A statement other than a query names its table in its block.
        return node.getBlock();
    }

    public String getObjectName() {
        return objectName;
    }

    public String getSchema() {
        return schema;
    }

    /** True for CREATE, ALTER and DROP USER: the admin's statements. */
    public boolean isOnUsers() {
        return onUsers;
    }

    /** The statement as SQL text. */
    public String toSql() {
        return "";
    }
}
