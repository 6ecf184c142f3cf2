package MelbeVan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/** Evaluates expressions in a {@link RowScope}: operators, comparisons, CASE, aggregates and functions by name. */
final class ExpressionEvaluator implements EvaluationContext {
    private final SelectExecutor executor;
    /** The number of the result's row whose select list is evaluated (the executor sets it), else -1. */
    int rowNumber = -1;

    ExpressionEvaluator(SelectExecutor executor) {
        this.executor = executor;
    }

    @Override
    public int getRowNumber() {
        return rowNumber;
    }

    public Object evaluate(Expression e, RowScope scope) throws Exception {
        if (e == null)
            return null;
        if (e instanceof LiteralValue)
            return ((LiteralValue) e).getValue();
        if (e instanceof ColumnRef)
            return scope.lookup((ColumnRef) e);
        if (e instanceof Condition)
            return test((Condition) e, scope);
        if (e instanceof SubqueryExpression) {
            QueryResult r = executor.run(((SubqueryExpression) e).getQuery().getSelect(), scope);
            // Only the first column of the single row is used. No rows gives null rather than an
            // error.
            if (r.rows.size() > 1)
                throw new SqlException(1242, "Subquery returns more than 1 row");
            return r.rows.isEmpty() ? null : r.rows.get(0)[0];
        }
        if (e instanceof FunctionCall)
            return call((FunctionCall) e, scope);
        throw new SqlException(1064, Messages.format("'{0}' can not be evaluated here", e));
    }

    private Object call(FunctionCall f, RowScope scope) throws Exception {
        String name = f.getFunctionName().toUpperCase();
        List<Expression> args = f.getArguments();
        if (FunctionRegistry.isAggregate(name))
            return aggregate(name, args.isEmpty() ? null : args.get(0), scope);
        if (name.equals("CASE")) {
            // A null first argument marks a searched CASE (WHEN conditions); otherwise it is the
            // operand compared with each WHEN value.
            Object operand = args.get(0) == null ? null : evaluate(args.get(0), scope);
            // Arguments come as WHEN/THEN pairs followed by the ELSE. For example, CASE x WHEN 1
            // THEN 'a' ELSE 'b' arrives as [x, 1, 'a', 'b']: the loop checks i=1 only, and the
            // else is args[3].
            for (int i = 1; i + 1 < args.size(); i += 2) {
                boolean hit = args.get(0) == null ? Boolean.TRUE.equals(evaluate(args.get(i), scope))
                    : Integer.valueOf(0).equals(compare(operand, evaluate(args.get(i), scope)));
                if (hit)
                    return evaluate(args.get(i + 1), scope);
            }
            return evaluate(args.get(args.size() - 1), scope);
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = evaluate(args.get(i), scope);
        switch (name) {
            case "+": case "-": case "*": case "/": case "%":
                return arithmetic(name, values[0], values[1]);
            case "NEG":
                // Computed as 0 - v, so a Long stays a Long.
                return arithmetic("-", 0L, values[0]);
            case "CONCAT": {
                StringBuilder b = new StringBuilder();
                for (Object v : values) {
                    // One null argument makes the whole concatenation null.
                    if (v == null)
                        return null;
                    b.append(text(v));
                }
                return b.toString();
            }
            case "DISTINCT":
                // Outside an aggregate, DISTINCT just passes its value through; aggregate uses it
                // only as a marker.
                return values[0];
            default:
                ScalarFunction function = FunctionRegistry.get(name);
                if (function == null)
                    throw new SqlException(1305, Messages.format("FUNCTION {0} does not exist", name));
                return function.evaluate(this, values);
        }
    }

    private Object aggregate(String name, Expression arg, RowScope scope) throws Exception {
        if (scope.group == null)
            throw new SqlException(1111, "Invalid use of group function");
        if (arg instanceof SelectAllColumn)
            return (long) scope.group.size();
        boolean distinct = arg instanceof FunctionCall && ((FunctionCall) arg).getFunctionName().equals("DISTINCT");
        List<Object> values = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        RowScope rowScope = new RowScope(scope.qualifiers, scope.names, scope.sources, scope.outer);
        for (Object[] row : scope.group) {
            rowScope.row = row;
            Object v = evaluate(arg, rowScope);
            // Nulls are skipped. DISTINCT compares lower-cased text, so 'A' and 'a', or 1 and 1.0
            // (both "1"), count once.
            if (v != null && (!distinct || seen.add(text(v).toLowerCase())))
                values.add(v);
        }
        if (name.equals("COUNT"))
            return (long) values.size();
        // With no non-null values COUNT gives 0, and every other aggregate gives null.
        if (values.isEmpty())
            return null;
        Object result = values.get(0);
        for (Object v : values.subList(1, values.size())) {
            if (name.equals("MIN") && compare(v, result) < 0 || name.equals("MAX") && compare(v, result) > 0)
                result = v;
            else if (name.equals("SUM") || name.equals("AVG"))
                result = arithmetic("+", result, v);
        }
        // AVG is the sum divided by the count of non-null values, always as a double.
        return name.equals("AVG") ? number(result).doubleValue() / values.size() : result;
    }

    /** A condition's truth: TRUE, FALSE, or null for unknown. */
    Boolean test(Condition c, RowScope scope) throws Exception {
        if (c instanceof BinaryCondition) {
            BinaryCondition b = (BinaryCondition) c;
            Boolean left = test(b.getLeft(), scope);
            // Three-valued AND/OR: a FALSE operand settles an AND and a TRUE operand settles an
            // OR. A null on one side only matters if the other side does not settle it.
            if (left != null && left != b.and)
                return left;
            Boolean right = test(b.getRight(), scope);
            if (right != null && right != b.and)
                return right;
            return left == null || right == null ? null : b.and;
        }
        if (c instanceof UnaryCondition) {
            Boolean v = test(((UnaryCondition) c).getOperand(), scope);
            return v == null ? null : !v;
        }
        if (c instanceof SubqueryCondition) {
            SubqueryCondition s = (SubqueryCondition) c;
            QueryResult r = executor.run(s.query.getSelect(), scope);
            if (s.operand == null)
                return r.rows.isEmpty() == s.not;
            // IN is "= ANY". An unknown comparison with no match leaves IN and NOT IN unknown.
            Boolean in = quantified(evaluate(s.operand, scope), ComparisonOperator.EQ, false, r);
            return in == null ? null : in != s.not;
        }
        if (c instanceof QuantifiedCondition) {
            QuantifiedCondition q = (QuantifiedCondition) c;
            return quantified(evaluate(q.operand, scope), q.operator, q.all, executor.run(q.query.getSelect(), scope));
        }
        Comparison cmp = (Comparison) c;
        Object left = evaluate(cmp.getLeft(), scope);
        Object right = evaluate(cmp.getRight(), scope);
        switch (cmp.getOperator()) {
            case IS:
            case IS_NOT:
                // IS NULL when right is null; otherwise left's truth value is compared with TRUE
                // or FALSE.
                boolean is = right == null ? left == null : right.equals(truth(left));
                return is == (cmp.getOperator() == ComparisonOperator.IS);
            case IS_DISTINCT_FROM:
            case IS_NOT_DISTINCT_FROM:
                // Two nulls count as the same; a null and a value do not.
                boolean same = left == null || right == null ? left == right : compare(left, right) == 0;
                return same == (cmp.getOperator() == ComparisonOperator.IS_NOT_DISTINCT_FROM);
            case LIKE:
            case NOT_LIKE:
                if (left == null || right == null)
                    return null;
                return like(text(left), text(right)) == (cmp.getOperator() == ComparisonOperator.LIKE);
            default:
                return holds(cmp.getOperator(), compare(left, right));
        }
    }

    private Boolean quantified(Object value, ComparisonOperator op, boolean all, QueryResult r) {
        // ANY stops at the first TRUE and ALL at the first FALSE. With no rows, ALL is TRUE and
        // ANY is FALSE, unless some comparison was unknown.
        boolean unknown = false;
        for (Object[] row : r.rows) {
            Boolean b = holds(op, compare(value, row[0]));
            if (b == null)
                unknown = true;
            else if (b != all)
                return b;
        }
        return unknown ? null : all;
    }

    private static Boolean holds(ComparisonOperator op, Integer c) {
        if (c == null)
            return null;
        switch (op) {
            case EQ: return c == 0;
            case NE: return c != 0;
            case LT: return c < 0;
            case LE: return c <= 0;
            case GT: return c > 0;
            // Every remaining operator is treated as >=.
            default: return c >= 0;
        }
    }

    /** Compares two values (numbers as numbers, text without case); null when either is null. */
    static Integer compare(Object a, Object b) {
        if (a == null || b == null)
            return null;
        if (a instanceof Boolean)
            a = (Boolean) a ? 1L : 0L;
        if (b instanceof Boolean)
            b = (Boolean) b ? 1L : 0L;
        // Numeric when either side is a number and both parse; otherwise case-insensitive text. So
        // compare("10", 9) is 1, while compare("10", "9") is -1.
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = decimal(a), y = decimal(b);
            if (x != null && y != null)
                return x.compareTo(y);
        }
        return Integer.signum(text(a).compareToIgnoreCase(text(b)));
    }

    private static BigDecimal decimal(Object v) {
        if (v instanceof Number)
            return v instanceof Double ? BigDecimal.valueOf((Double) v) : new BigDecimal(v.toString());
        try {
            return new BigDecimal(text(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Number number(Object v) {
        if (v instanceof Number)
            return (Number) v;
        BigDecimal d = decimal(v);
        // Text that is not a number counts as 0. "3" gives 3L, while "2.5" and "3.0" (scale 1)
        // give doubles.
        return d == null ? 0L : d.scale() > 0 ? (Number) d.doubleValue() : (Number) d.longValue();
    }

    private static Object arithmetic(String op, Object a, Object b) {
        if (a == null || b == null)
            return null;
        Number x = number(a), y = number(b);
        // Only Long with Long stays integral, and it wraps on overflow. Integer operands and every
        // division go through double, so 7 / 2 is 3.5.
        if (x instanceof Long && y instanceof Long && !op.equals("/")) {
            long l = x.longValue(), r = y.longValue();
            switch (op) {
                case "+": return l + r;
                case "-": return l - r;
                case "*": return l * r;
                // Division or remainder by zero gives null, not an error.
                default: return r == 0 ? null : l % r;
            }
        }
        double l = x.doubleValue(), r = y.doubleValue();
        switch (op) {
            case "+": return l + r;
            case "-": return l - r;
            case "*": return l * r;
            case "/": return r == 0 ? null : l / r;
            default: return r == 0 ? null : l % r;
        }
    }

    /** A value as a condition: non-zero numbers and "true" are TRUE. */
    static Boolean truth(Object v) {
        if (v == null || v instanceof Boolean)
            return (Boolean) v;
        // Only "true"/"false" in any case are read as words. Other text goes through number, so
        // "abc" is FALSE and "2" is TRUE.
        if (v instanceof String && (((String) v).equalsIgnoreCase("true") || ((String) v).equalsIgnoreCase("false")))
            return Boolean.valueOf((String) v);
        return number(v).doubleValue() != 0;
    }

    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            // A trailing backslash has nothing to escape and matches itself.
            if (ch == '\\' && i + 1 < pattern.length()) // the default escape: the next character stands for itself
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            else
                regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        // The whole value must match. DOTALL lets % span line breaks, and case is ignored.
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    /** A value as text, the way the client sees it. */
    static String text(Object v) {
        if (v == null)
            return null;
        if (v instanceof Double) {
            double d = (Double) v;
            // Whole doubles below 1e15 print without ".0", so 3.0 gives "3" but 1e15 gives
            // "1.0E15".
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (v instanceof byte[])
            return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
        if (v instanceof Boolean)
            return (Boolean) v ? "1" : "0";
        return v.toString();
    }
}
