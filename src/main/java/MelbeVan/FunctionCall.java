package MelbeVan;

/**
 * A function call. Operators are calls too: {@code + - * / %}, unary {@code NEG}, {@code CONCAT} for ||;
 * CASE is {@code CASE(operand|null, when1, then1, ..., else|null)}; {@code COUNT(DISTINCT x)} holds {@code DISTINCT(x)}.
 */
class FunctionCall extends ColumnExpression {
    private final String functionName;
    private final MutableList<Expression> arguments;

    FunctionCall(String functionName, String alias, MutableList<Expression> arguments) {
        this.functionName = functionName;
        this.alias = alias;
        this.arguments = arguments;
    }

    /** The output name a call gets when it has no alias: its SQL text. */
    public static String defaultAlias(String functionName, MutableList<Expression> arguments) {
        return new FunctionCall(functionName, null, arguments).getName();
    }

    public String getFunctionName() {
        return functionName;
    }

    public MutableList<Expression> getArguments() {
        return arguments;
    }
}
