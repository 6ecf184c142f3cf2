/*
 * Turns a qualified name into one identifier token in the dialect's quoting, adding the quoted
 * schema and a dot when both parts exist.
 */
package MelbeVan;

/** Renders names as SQL in a dialect's quoting. */
class SqlParser {
    private final SqlDialect dialect;

    SqlParser(SqlDialect dialect) {
        this.dialect = dialect;
    }

    public Token toSql(QualifiedName name) {
        String text = name.getName() == null ? "" : dialect.quoteIdentifier(name.getName());
        // A schema without a name gives an empty token, not a dangling "schema." prefix.
        if (name.getSchema() != null && name.getName() != null)
            text = dialect.quoteIdentifier(name.getSchema()) + "." + text;
        return new Token(TokenType.IDENTIFIER, text);
    }
}
