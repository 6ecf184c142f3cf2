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

    public static SqlStatement parse(String text, SqlDialect dialect) throws Exception {
        String sql = text.trim();
        while (sql.endsWith(";"))
            sql = sql.substring(0, sql.length() - 1).trim();
        TokenStream tokens = new TokenStream(sql);
        Token first = tokens.next();
        SqlStatement statement;
        if (first.is("CREATE") && tokens.peek().is("USER")) {
            CreateUserStatement node = new CreateUserStatement(tokens);
            statement = new SqlStatement();
            statement.parsed = node;
            statement.objectName = node.getUserName();
        } else if (first.is("CREATE")) {
            CreateDatabaseStatement node = new CreateDatabaseStatement(tokens);
            statement = new CreateDatabaseStatement2();
            statement.parsed = node;
            statement.objectName = statement.schema = node.getDatabaseName();
        } else if (first.is("ALTER")) {
            CreateDatabaseUserStatement node = new CreateDatabaseUserStatement(tokens);
            statement = new AlterStatementBuilder();
            statement.parsed = node;
            statement.objectName = node.getName();
            if (node.getType() == OwnershipScope.DATABASE)
                statement.schema = node.getName();
        } else if (first.is("DROP")) {
            DropDatabaseOrUserStatement node = new DropDatabaseOrUserStatement(tokens);
            statement = new SqlStatement();
            statement.parsed = node;
            statement.objectName = node.getName();
            if (node.getObjectType() == OwnershipScope.DATABASE)
                statement.schema = node.getName();
        } else if (first.is("SET")) {
            statement = new SqlStatement();
            statement.parsed = new SkippedStatement(tokens, null);
        } else {
            throw new SqlException(1064, Messages.format("The statement is not supported: {0}", sql));
        }
        statement.context = dialect;
        return statement;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getSchema() {
        return schema;
    }

    /** The statement as SQL text. */
    public String toSql() {
        return "";
    }
}
