package MelbeVan;

/**
 * Writes {@code a IS [NOT] DISTINCT FROM b} with plain comparisons: {@code (a <> b OR a IS NULL)} when b is a
 * literal that is not NULL, else {@code ((a <> b OR a IS NULL OR b IS NULL) AND NOT (a IS NULL AND b IS NULL))};
 * NOT DISTINCT is the negation. Works on the parts of a query (its select list, WHERE, GROUP BY, HAVING, ORDER BY).
 */
final class DistinctFromTransformer implements ExpressionReplacer {
    public void transform(QueryNodeHolder holder) {
        if (holder.node instanceof SelectNode)
            QueryTreeUtil.transform((SelectNode) holder.node, this, true);
    }

    @Override
    public boolean canReplace(Expression node, Expression parent) {
        return node instanceof Comparison && (((Comparison) node).getOperator() == ComparisonOperator.IS_DISTINCT_FROM
            || ((Comparison) node).getOperator() == ComparisonOperator.IS_NOT_DISTINCT_FROM);
    }

    @Override
    public Expression replace(Expression node, Expression parent) {
        Comparison c = (Comparison) node;
        Expression a = QueryTreeUtil.transform(c.getLeft(), c, this), b = QueryTreeUtil.transform(c.getRight(), c, this);
        if (isValue(a)) {
            Expression t = a;
            a = b;
            b = t;
        }
        Condition differs = or(new Comparison(a, ComparisonOperator.NE, b), isNull(a));
        if (!isValue(b))
            differs = new BinaryCondition(or(differs, isNull(b)), true, new UnaryCondition(
                new BinaryCondition(isNull(a), true, isNull(b))));
        Condition result = c.getOperator() == ComparisonOperator.IS_DISTINCT_FROM ? differs : new UnaryCondition(differs);
        result.alias = c.alias;
        return result;
    }

    private static boolean isValue(Expression e) {
        return e instanceof LiteralValue && ((LiteralValue) e).getValue() != null;
    }

    private static Condition isNull(Expression e) {
        return new Comparison(e, ComparisonOperator.IS, ValueExpression.nullLiteral());
    }

    private static Condition or(Condition a, Condition b) {
        return new BinaryCondition(a, false, b);
    }
}
