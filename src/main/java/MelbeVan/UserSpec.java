/*
 * Reads a user and an optional host from a token stream. The host stays "%" unless an @ follows
 * the user, and the quoted form works because string tokens carry their text without quotes.
 */
package MelbeVan;

/** Parses a user name with an optional host: {@code name}, {@code 'name'@'host'}. */
class UserSpec {
    private final TokenStream tokens;
    private String user;
    private String host = "%";

    UserSpec(TokenStream tokens) {
        this.tokens = tokens;
    }

    public void parse() {
        Token t = tokens.next();
        if (t.isEof())
            throw tokens.error(Messages.format("Unknown token {0} encountered during parsing at position {1}",
                t.text, t.position));
        user = t.text;
        if (tokens.peek().is("@")) {
            tokens.next();
            host = tokens.next().text;
        }
    }

    public String getUser() {
        return user;
    }

    public String getHost() {
        return host;
    }
}
