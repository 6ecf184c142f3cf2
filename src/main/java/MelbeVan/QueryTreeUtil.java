/*
 * Rewrites expression trees top-down with an ExpressionReplacer. parts gives a node's direct
 * children. transform asks the replacer about a node before its children and rebuilds a node of
 * the same kind only when some child came back as a new object, so untouched subtrees keep their
 * identity. The SelectNode overload runs this over each clause and writes the results back through
 * the setters.
 */
package MelbeVan;

import java.util.Arrays;
import java.util.List;

/** Walks and rewrites expression trees (not into subqueries, which are queries of their own). */
final class QueryTreeUtil {
    private QueryTreeUtil() {
    }

    /** The direct parts of an expression (a CASE may hold nulls). */
    static List<Expression> parts(Expression e) {
        if (e instanceof FunctionCall)
            return ((FunctionCall) e).getArguments();
        if (e instanceof Comparison)
            return Arrays.asList(((Comparison) e).getLeft(), ((Comparison) e).getRight());
        if (e instanceof BinaryCondition)
            return Arrays.asList(((BinaryCondition) e).getLeft(), ((BinaryCondition) e).getRight());
        if (e instanceof UnaryCondition)
            return Arrays.asList(((UnaryCondition) e).getOperand());
        if (e instanceof SubqueryCondition)
            return Arrays.asList(((SubqueryCondition) e).operand);
        if (e instanceof QuantifiedCondition)
            return Arrays.asList(((QuantifiedCondition) e).operand);
        // Kinds not listed, such as column references and literals, count as leaves, so transform
        // returns them unchanged unless the replacer takes them.
        return List.of();
    }

    /** The expression with each part the replacer takes replaced, outermost first; a node is rebuilt when a part changed. */
    static Expression transform(Expression e, Expression parent, ExpressionReplacer replacer) {
        if (e == null)
            return null;
        // A replaced node is returned as it is and its children are not visited; the replacer is
        // given the node's parent, which is null at a clause root.
        if (replacer.canReplace(e, parent))
            return replacer.replace(e, parent);
        List<Expression> parts = parts(e);
        MutableList<Expression> changed = new MutableList<>();
        boolean same = true;
        for (Expression part : parts) {
            changed.add(transform(part, e, replacer));
            // This compares references, so a part counts as changed only when the recursion
            // returned a different object, as after any rewrite below it.
            same &= changed.get(changed.size() - 1) == part;
        }
        if (same)
            return e;
        Expression copy;
        // AggregateExpression is tested before FunctionCall because it is also a FunctionCall; the
        // other order would rebuild an aggregate as a plain call.
        if (e instanceof AggregateExpression)
            copy = new AggregateExpression(((FunctionCall) e).getFunctionName(), null, changed);
        else if (e instanceof FunctionCall)
            copy = new FunctionCall(((FunctionCall) e).getFunctionName(), null, changed);
        else if (e instanceof Comparison)
            copy = new Comparison(changed.get(0), ((Comparison) e).getOperator(), changed.get(1));
        else if (e instanceof BinaryCondition)
            copy = new BinaryCondition((Condition) changed.get(0), ((BinaryCondition) e).and, (Condition) changed.get(1));
        else if (e instanceof UnaryCondition)
            copy = new UnaryCondition((Condition) changed.get(0));
        else if (e instanceof SubqueryCondition)
            copy = new SubqueryCondition(changed.get(0), ((SubqueryCondition) e).not, ((SubqueryCondition) e).query);
        else
            copy = new QuantifiedCondition(changed.get(0), ((QuantifiedCondition) e).operator,
                ((QuantifiedCondition) e).all, ((QuantifiedCondition) e).query);
        // The alias is carried over, so a rebuilt select item keeps its alias.
        copy.alias = e.alias;
        return copy;
    }

    /** Transforms WHERE, GROUP BY, HAVING and ORDER BY of a query, and its select list when asked. */
    static void transform(SelectNode select, ExpressionReplacer replacer, boolean columns) {
        // Each rewritten item is cast back to ColumnExpression, so a replacer must return that
        // type for select-list roots.
        if (columns) {
            MutableList<ColumnExpression> items = new MutableList<>();
            for (ColumnExpression c : select.getColumns())
                items.add((ColumnExpression) transform(c, null, replacer));
            select.setColumns(items);
        }
        select.setWhere((Condition) transform(select.getWhere(), null, replacer));
        MutableList<Expression> groupBy = new MutableList<>();
        for (Expression e : select.getGroupBy())
            groupBy.add(transform(e, null, replacer));
        select.setGroupBy(groupBy, select.isGroupByAll());
        select.setHaving((Condition) transform(select.getHaving(), null, replacer));
        MutableList<OrderByItem> orderBy = new MutableList<>();
        // Order-by items are rebuilt even when unchanged, and each keeps its descending flag.
        for (OrderByItem o : select.getOrderBy())
            orderBy.add(new OrderByItem(transform(o.expression, null, replacer), o.descending));
        select.setOrderBy(orderBy);
    }
}
