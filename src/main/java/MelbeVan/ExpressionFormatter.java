/*
 * Turns expression trees and SELECT trees back into SQL text. One shared instance is used, and
 * Expression.toString relies on it. format(Expression) dispatches on the node's kind and recurses.
 * Subqueries go back through format(SelectNode), FROM items through format(QueryBlock) and item,
 * and function calls through formatCall.
 */
package MelbeVan;

import java.util.List;

/** Writes expressions and queries back as SQL text. */
final class ExpressionFormatter {
    private static final ExpressionFormatter INSTANCE = new ExpressionFormatter();
    /**
     * The one-character names formatCall writes as infix operators.
     */
    private static final String OPERATORS = "+-*/%";

    public static ExpressionFormatter getInstance() {
        return INSTANCE;
    }

    public String format(Expression e) {
        // A missing expression is written as NULL.
        if (e == null)
            return "NULL";
        if (e instanceof ColumnRef) {
            ColumnRef c = (ColumnRef) e;
            return (c.getTable() != null ? c.getTable().getName() + "." : "") + c.getColumnName();
        }
        if (e instanceof LiteralValue) {
            LiteralValue v = (LiteralValue) e;
            // Only STRING literals are quoted, with inner quotes doubled, so O'Brien becomes
            // 'O''Brien'; other literals keep their text.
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
            // Each AND or OR gets its own parentheses, so nesting keeps its grouping without
            // precedence rules.
            return "(" + format(b.getLeft()) + (b.and ? " AND " : " OR ") + format(b.getRight()) + ")";
        }
        if (e instanceof UnaryCondition)
            return "NOT " + format(((UnaryCondition) e).getOperand());
        if (e instanceof SubqueryCondition) {
            SubqueryCondition s = (SubqueryCondition) e;
            // A SubqueryCondition with no operand is EXISTS; otherwise it is an IN test on the
            // operand.
            return (s.operand == null ? (s.not ? "NOT EXISTS" : "EXISTS") : format(s.operand) + (s.not ? " NOT IN" : " IN"))
                + " (" + format(s.query.getSelect()) + ")";
        }
        if (e instanceof QuantifiedCondition) {
            QuantifiedCondition q = (QuantifiedCondition) e;
            return format(q.operand) + " " + q.operator.text + (q.all ? " ALL" : " ANY") + " (" + format(q.query.getSelect()) + ")";
        }
        // Any kind not matched above is taken to be a SubqueryExpression and written in
        // parentheses.
        return "(" + format(((SubqueryExpression) e).getQuery().getSelect()) + ")";
    }

    public String format(SelectNode s) {
        StringBuilder b = new StringBuilder();
        if (s instanceof UnionNode) {
            UnionNode u = (UnionNode) s;
            // A union writes both sides through this method.
            b.append(format(u.getLeft())).append(u.getOperator() == SetOperator.UNION ? " UNION " : " UNION ALL ")
                .append(format(u.getRight()));
        } else {
            b.append(s.isDistinct() ? "SELECT DISTINCT " : "SELECT ");
            for (int i = 0; i < s.getColumns().size(); i++) {
                ColumnExpression c = s.getColumns().get(i);
                // Aliases are quoted by the default dialect; plain expressions are left bare.
                b.append(i > 0 ? ", " : "").append(format(c))
                    .append(c.hasAlias() ? " AS " + SqlDialect.getDefault().quoteIdentifier(c.getAlias()) : "");
            }
            for (int i = 0; i < s.getTables().size(); i++)
                b.append(i > 0 ? ", " : " FROM ").append(format(s.getTables().get(i)));
            if (s.getWhere() != null)
                b.append(" WHERE ").append(format(s.getWhere()));
            for (int i = 0; i < s.getGroupBy().size(); i++)
                b.append(i > 0 ? ", " : " GROUP BY ").append(format(s.getGroupBy().get(i)));
            if (s.getHaving() != null)
                b.append(" HAVING ").append(format(s.getHaving()));
        }
        // ORDER BY, LIMIT and OFFSET come after both branches, so on a union they follow the whole
        // UNION text.
        for (int i = 0; i < s.getOrderBy().size(); i++)
            b.append(i > 0 ? ", " : " ORDER BY ").append(format(s.getOrderBy().get(i).expression))
                .append(s.getOrderBy().get(i).descending ? " DESC" : "");
        if (s.getLimit() != null)
            b.append(" LIMIT ").append(format(s.getLimit()));
        if (s.getOffset() != null)
            b.append(" OFFSET ").append(format(s.getOffset()));
        return b.toString();
    }

    /** A FROM item with the joins that follow it. */
    public String format(QueryBlock block) {
        StringBuilder b = new StringBuilder(item(block));
        // Joins form a chain: each join's right block may hold the next join, and the loop stops
        // at the first block without one.
        for (QueryBlock x = block; x.hasJoin(); x = x.getJoin().getRight()) {
            JoinCondition j = x.getJoin();
            b.append(' ').append(j.getJoinType()).append(" JOIN ").append(item(j.getRight()));
            if (j.getCondition() != null)
                b.append(" ON ").append(format(j.getCondition()));
        }
        return b.toString();
    }

    private String item(QueryBlock block) {
        // A nested block and a subquery are both parenthesized; otherwise the name is qualified by
        // whichever of catalog and schema are present, and the alias is appended after a space.
        String text = block.isNested() ? "(" + format(block.getInner()) + ")"
            : block.isSubquery() ? "(" + format(block.getSelect()) + ")"
            : (block.getCatalog() != null ? block.getCatalog() + "." : "")
                + (block.getSchema() != null ? block.getSchema() + "." : "") + block.getTableName();
        return block.getAlias() != null ? text + " " + block.getAlias() : text;
    }

    private String formatCall(FunctionCall f) {
        String name = f.getFunctionName();
        List<Expression> args = f.getArguments();
        // A two-argument call to one of +, -, *, / or % is written infix and parenthesized, so +
        // with a and b gives (a + b).
        if (OPERATORS.contains(name) && args.size() == 2)
            return "(" + format(args.get(0)) + " " + name + " " + format(args.get(1)) + ")";
        if (name.equals("NEG"))
            return "-" + format(args.get(0));
        // CASE arguments: the first is the operand (null for a searched CASE), then WHEN/THEN
        // pairs, and an even count leaves a trailing ELSE.
        if (name.equalsIgnoreCase("CASE")) {
            StringBuilder b = new StringBuilder("CASE");
            if (args.get(0) != null)
                b.append(' ').append(format(args.get(0)));
            for (int i = 1; i + 1 < args.size(); i += 2)
                b.append(" WHEN ").append(format(args.get(i))).append(" THEN ").append(format(args.get(i + 1)));
            // For x, 1, 'a', 'b' the loop writes WHEN 1 THEN 'a', and the even size adds ELSE 'b',
            // giving CASE x WHEN 1 THEN 'a' ELSE 'b' END; with three arguments there is no ELSE.
            if (args.size() % 2 == 0 && args.get(args.size() - 1) != null)
                b.append(" ELSE ").append(format(args.get(args.size() - 1)));
            return b.append(" END").toString();
        }
        StringBuilder b = new StringBuilder(name).append('(');
        for (int i = 0; i < args.size(); i++) {
            Expression a = args.get(i);
            // An argument wrapped in a DISTINCT call is written as the keyword, giving
            // COUNT(DISTINCT a).
            boolean distinct = a instanceof FunctionCall && ((FunctionCall) a).getFunctionName().equals("DISTINCT");
            b.append(i > 0 ? ", " : "").append(distinct ? "DISTINCT " + format(((FunctionCall) a).getArguments().get(0))
                : format(a));
        }
        return b.append(')').toString();
    }
}
