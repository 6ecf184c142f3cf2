package MelbeVan;

/** A literal value made by a rewrite. */
class ValueExpression extends LiteralValue {
    ValueExpression(LiteralValue value) {
        super(value.getType(), value.getText());
    }

    public static ValueExpression nullLiteral() {
        return new ValueExpression(new LiteralValue(TokenType.IDENTIFIER, "NULL"));
    }
}
