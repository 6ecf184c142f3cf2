package MelbeVan;

/** A SQL token: its kind and its text (a string's quotes stripped). */
class Token {
    final TokenType type;
    final String text;
    int position;

    Token(TokenType type, String text) {
        this.type = type;
        this.text = text;
    }

    /** True for a keyword, name or symbol spelled so, in any case; never for a string or the end. */
    public boolean is(String word) {
        return type != TokenType.STRING && type != TokenType.EOF && text.equalsIgnoreCase(word);
    }

    public boolean isEof() {
        return type == TokenType.EOF;
    }

    public String getText() {
        return text;
    }
}
