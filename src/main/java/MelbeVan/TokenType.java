package MelbeVan;

/** The kinds of SQL tokens. */
enum TokenType {
    IDENTIFIER, STRING, BINARY, NUMBER, OPERATOR, EOF
}
