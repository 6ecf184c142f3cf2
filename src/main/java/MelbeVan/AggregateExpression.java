package MelbeVan;

/** A call of an aggregate function (COUNT, SUM, MIN, MAX, AVG). */
class AggregateExpression extends FunctionCall {
    AggregateExpression(String functionName, String alias, MutableList<Expression> arguments) {
        super(functionName, alias, arguments);
    }
}
