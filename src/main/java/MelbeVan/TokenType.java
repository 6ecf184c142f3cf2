package MelbeVan;

/** The kinds of SQL tokens. */
enum TokenType {
    IDENTIFIER, STRING, NUMBER, OPERATOR, EOF
}
