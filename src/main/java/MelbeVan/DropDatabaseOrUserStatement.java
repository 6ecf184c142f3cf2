package MelbeVan;

final class DropDatabaseOrUserStatement extends QueryNode {

    private OwnershipScope objectType;
    private String name;

    public DropDatabaseOrUserStatement() {
        super(null);
    }

    public DropDatabaseOrUserStatement(SqlParser sqlParser) throws Exception {
        super(null);
        Token token = sqlParser.nextToken();
        if (token.matches("DATABASE")) {
            objectType = OwnershipScope.DATABASE;
        } else if (token.matches("USER")) {
            objectType = OwnershipScope.USER;
        } else {
            throw sqlParser.error(MessageFormatter.format("Unknown token {0} encountered during parsing at position {1}", token.text, sqlParser.getPosition()));
        }
        if (sqlParser.peekToken().matches("IF")) {
            sqlParser.nextToken();
            sqlParser.expect("EXISTS");
        }
        IdentifierParser userName = new IdentifierParser(sqlParser);
        userName.parse();
        name = userName.getName();
    }

    @Override
    public void execute(QueryResult qResult) throws Exception {
        // Nothing to execute.
    }

    @Override
    public Object clone() {
        DropDatabaseOrUserStatement obj = new DropDatabaseOrUserStatement();
        obj.objectType = objectType;
        obj.name = name;
        return obj;
    }
}
