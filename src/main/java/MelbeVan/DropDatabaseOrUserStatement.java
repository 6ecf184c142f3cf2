/*
 * Parses a statement that drops a database or a user into a query node holding the object kind,
 * the target name and the IF EXISTS flag. The parsing constructor reads tokens in a fixed order:
 * the kind keyword, then an optional IF EXISTS pair, then a user spec that supplies the name. The
 * node only carries these parsed values.
 */
package MelbeVan;

final class DropDatabaseOrUserStatement extends QueryNode {

    private OwnershipScope objectType;
    private String name;
    private boolean ifExists;

    public DropDatabaseOrUserStatement() {
        super(null);
    }

    public DropDatabaseOrUserStatement(TokenStream sqlParser) throws Exception {
        super(null);
        Token token = sqlParser.next();
        if (token.is("DATABASE")) {
            objectType = OwnershipScope.DATABASE;
        } else if (token.is("USER")) {
            objectType = OwnershipScope.USER;
        } else {
            // Any token other than DATABASE or USER stops parsing here, and the error reports the
            // token text and the stream position.
            throw sqlParser.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", token.text, sqlParser.getPosition()));
        }
        // peek leaves the token in the stream, so a name that is not IF is still there for the
        // user spec; once IF is consumed, EXISTS must follow.
        if (sqlParser.peek().is("IF")) {
            sqlParser.next();
            sqlParser.expect("EXISTS");
            ifExists = true;
        }
        // The name is read through UserSpec for both object kinds, including a database.
        UserSpec spec = new UserSpec(sqlParser);
        spec.parse();
        name = spec.getUser();
    }

    public OwnershipScope getObjectType() {
        return objectType;
    }

    public String getName() {
        return name;
    }

    public boolean isIfExists() {
        return ifExists;
    }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        // Nothing to execute.
    }

    @Override
    public Object clone() {
        // The copy is built with the no-argument constructor and then given the same kind, name
        // and flag.
        DropDatabaseOrUserStatement copy = new DropDatabaseOrUserStatement();
        copy.objectType = objectType;
        copy.name = name;
        copy.ifExists = ifExists;
        return copy;
    }
}
