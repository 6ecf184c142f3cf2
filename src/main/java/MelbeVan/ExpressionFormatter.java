package MelbeVan;

import java.util.List;

/** Writes expressions back as SQL text. */
final class ExpressionFormatter {
    private static final ExpressionFormatter INSTANCE = new ExpressionFormatter();
    private static final String OPERATORS = "+-*/%";

    public static ExpressionFormatter getInstance() {
        return INSTANCE;
    }

    public String format(Expression e) {
        if (e == null)
            return "NULL";
        if (e instanceof ColumnRef) {
            ColumnRef c = (ColumnRef) e;
            return (c.getTable() != null ? c.getTable().getName() + "." : "") + c.getColumnName();
        }
        if (e instanceof LiteralValue) {
            LiteralValue v = (LiteralValue) e;
            return v.getType() == TokenType.STRING ? "'" + v.getText().replace("'", "''") + "'" : v.getText();
        }
        if (e instanceof SelectAllColumn)
            return ((SelectAllColumn) e).table != null ? ((SelectAllColumn) e).table + ".*" : "*";
        if (e instanceof FunctionCall)
            return formatCall((FunctionCall) e);
        if (e instanceof Comparison) {
            Comparison c = (Comparison) e;
            return format(c.getLeft()) + " " + c.getOperator().text + " " + format(c.getRight());
        }
        if (e instanceof BinaryCondition) {
            BinaryCondition b = (BinaryCondition) e;
            return "(" + format(b.getLeft()) + (b.and ? " AND " : " OR ") + format(b.getRight()) + ")";
        }
        if (e instanceof UnaryCondition)
            return "NOT " + format(((UnaryCondition) e).getOperand());
        if (e instanceof SubqueryCondition) {
            SubqueryCondition s = (SubqueryCondition) e;
            return (s.operand == null ? (s.not ? "NOT EXISTS" : "EXISTS") : format(s.operand) + (s.not ? " NOT IN" : " IN"))
                + " (SELECT ...)";
        }
        if (e instanceof QuantifiedCondition) {
            QuantifiedCondition q = (QuantifiedCondition) e;
            return format(q.operand) + " " + q.operator.text + (q.all ? " ALL" : " ANY") + " (SELECT ...)";
        }
        return "(SELECT ...)";
    }

    private String formatCall(FunctionCall f) {
        String name = f.getFunctionName();
        List<Expression> args = f.getArguments();
        if (OPERATORS.contains(name) && args.size() == 2)
            return "(" + format(args.get(0)) + " " + name + " " + format(args.get(1)) + ")";
        if (name.equals("NEG"))
            return "-" + format(args.get(0));
        if (name.equalsIgnoreCase("CASE")) {
            StringBuilder b = new StringBuilder("CASE");
            if (args.get(0) != null)
                b.append(' ').append(format(args.get(0)));
            for (int i = 1; i + 1 < args.size(); i += 2)
                b.append(" WHEN ").append(format(args.get(i))).append(" THEN ").append(format(args.get(i + 1)));
            if (args.size() % 2 == 0 && args.get(args.size() - 1) != null)
                b.append(" ELSE ").append(format(args.get(args.size() - 1)));
            return b.append(" END").toString();
        }
        StringBuilder b = new StringBuilder(name).append('(');
        for (int i = 0; i < args.size(); i++) {
            Expression a = args.get(i);
            boolean distinct = a instanceof FunctionCall && ((FunctionCall) a).getFunctionName().equals("DISTINCT");
            b.append(i > 0 ? ", " : "").append(distinct ? "DISTINCT " + format(((FunctionCall) a).getArguments().get(0))
                : format(a));
        }
        return b.append(')').toString();
    }
}
