package MelbeVan;

/** A literal: a number, a string, NULL, TRUE or FALSE. */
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

    /** The literal's value: Long or Double for a number, String, Boolean, or null. */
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
        if (text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE"))
            return Boolean.valueOf(text);
        return null;
    }
}
