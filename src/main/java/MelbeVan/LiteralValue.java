package MelbeVan;

/** A literal: a number, a string, a hexadecimal X'...' (its bytes), NULL, TRUE or FALSE. */
class LiteralValue extends ColumnExpression {
    private final TokenType type;
    private final String text;

    LiteralValue(Token token) {
        this(token.type, token.text);
    }

    LiteralValue(TokenType type, String text) {
        this.type = type;
        this.text = text;
    }

    public TokenType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /** The literal's value: Long or Double for a number, String, byte[], Boolean, or null. */
    public Object getValue() {
        if (type == TokenType.NUMBER) {
            if (text.contains(".") || text.contains("e") || text.contains("E"))
                return Double.valueOf(text);
            try {
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                return new java.math.BigDecimal(text);
            }
        }
        if (type == TokenType.STRING)
            return text;
        if (type == TokenType.BINARY)
            return java.util.HexFormat.of().parseHex(text, 2, text.length() - 1);
        if (text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE"))
            return Boolean.valueOf(text);
        return null;
    }
}
