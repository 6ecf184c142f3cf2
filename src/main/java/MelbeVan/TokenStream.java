package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/** Splits SQL text into tokens and hands them to the parser one at a time. */
class TokenStream {
    private final List<Token> tokens = new ArrayList<>();
    private int index;

    TokenStream(String sql) {
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '\'' || c == '"' || c == '`') {
                StringBuilder text = new StringBuilder();
                i++;
                while (true) {
                    // An unclosed quote is an error at the position of its opening quote.
                    if (i == n)
                        throw error(Messages.format("Unterminated {0} at position {1}",
                            c == '`' ? "identifier" : "string", start));
                    char d = sql.charAt(i++);
                    // A doubled quote stands for one: 'it''s' reads it's.
                    if (d == c && i < n && sql.charAt(i) == c) {
                        text.append(c);
                        i++;
                    } else if (d == c) {
                        break;
                    } else if (d == '\\' && c != '`' && i < n) {
                        char e = sql.charAt(i++);
                        text.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == '0' ? '\0' : e);
                    } else {
                        text.append(d);
                    }
                }
                // Double-quoted text is a string, not an identifier; only backticks quote
                // identifiers.
                add(c == '`' ? TokenType.IDENTIFIER : TokenType.STRING, text.toString(), start);
            } else if ((c == 'x' || c == 'X') && i + 1 < n && sql.charAt(i + 1) == '\'') {
                // With no closing quote indexOf gives -1, so the literal runs to the end of the
                // text.
                i = sql.indexOf('\'', i + 2) + 1;
                i = i == 0 ? n : i;
                add(TokenType.BINARY, sql.substring(start, i), start);
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                // Dots are taken as digits, so "1.2.3" is one number token.
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
                    i++;
                // An exponent is taken only when digits follow: "1e" gives the number 1 and the
                // identifier e.
                if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
                    int j = i + 1;
                    if (j < n && (sql.charAt(j) == '+' || sql.charAt(j) == '-'))
                        j++;
                    if (j < n && Character.isDigit(sql.charAt(j))) {
                        i = j;
                        while (i < n && Character.isDigit(sql.charAt(i)))
                            i++;
                    }
                }
                add(TokenType.NUMBER, sql.substring(start, i), start);
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$'))
                    i++;
                add(TokenType.IDENTIFIER, sql.substring(start, i), start);
            } else {
                // Only these pairs are two-character operators; any other character is an operator
                // of its own.
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                boolean pair = two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=")
                    || two.equals("||");
                i += pair ? 2 : 1;
                add(TokenType.OPERATOR, sql.substring(start, i), start);
            }
        }
        // The end token keeps the end position, and peek returns it for every read past the end.
        add(TokenType.EOF, "", n);
    }

    private void add(TokenType type, String text, int position) {
        Token t = new Token(type, text);
        t.position = position;
        tokens.add(t);
    }

    public Token next() {
        Token t = peek();
        index++;
        return t;
    }

    /** Consumes the next token, which must be a value: not the end of the text. */
    public Token value() {
        if (atEnd())
            throw error(Messages.format("Unknown token {0} encountered during parsing at position {1}", "", getPosition()));
        return next();
    }

    /** Steps back one token. */
    public void back() {
        index--;
    }

    public Token peek() {
        // Clamped, so calls of next() past the end keep returning the end token.
        return tokens.get(Math.min(index, tokens.size() - 1));
    }

    public boolean atEnd() {
        return peek().isEof();
    }

    /** Consumes the next token, which must be the given word or symbol. */
    public void expect(String word) {
        Token t = next();
        if (!t.is(word))
            throw error(Messages.format("Expected {0} but found {1} at position {2}", word,
                t.isEof() ? "the end" : t.text, t.position));
    }

    /** A syntax error (1064) to throw. */
    public SqlException error(String message) {
        return new SqlException(1064, message);
    }

    /** Where the current token starts in the text. */
    public int getPosition() {
        return peek().position;
    }
}
