package MelbeVan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces the alias of a computed select-list item (a formula) by the formula in WHERE, GROUP BY, HAVING and ORDER BY
 * (within an expression there: a key alone is an output column), unless a FROM column has that name.
 */
final class FormulaAliasRewriter extends QueryVisitor implements ExpressionReplacer {
    private final Map<String, ColumnExpression> formulas = new HashMap<>();

    FormulaAliasRewriter(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(QueryNode node, QueryContext context, ScopeStack scope) {
        SelectNode select = (SelectNode) node;
        for (ColumnExpression c : select.getColumns())
            if (c.hasAlias() && c.isComputed())
                formulas.put(c.getAlias().toLowerCase(), c);
        if (formulas.isEmpty())
            return;
        try {
            for (ColumnExpression c : new NameResolver(context, false).columns(select))
                formulas.remove(c.getName().toLowerCase()); // in WHERE, GROUP BY and HAVING a FROM column wins over an alias
        } catch (Exception e) {
            // columns unknown here (no such table, no database): the executor reports it
        }
        MutableList<OrderByItem> orderBy = select.getOrderBy();
        QueryTreeUtil.transform(select, this, false);
        for (int i = 0; i < orderBy.size(); i++)
            if (orderBy.get(i).expression instanceof ColumnRef) // a name alone sorts by the output column of that name (SelectExecutor.order)
                select.getOrderBy().set(i, orderBy.get(i));
    }

    @Override
    public boolean canReplace(Expression node, Expression parent) {
        return node instanceof ColumnRef && ((ColumnRef) node).getTable() == null
            && formulas.containsKey(((ColumnRef) node).getColumnName().toLowerCase());
    }

    @Override
    public Expression replace(Expression node, Expression parent) {
        return formulas.get(((ColumnRef) node).getColumnName().toLowerCase());
    }
}
