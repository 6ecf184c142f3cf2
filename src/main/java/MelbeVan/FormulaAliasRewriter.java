package MelbeVan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Replaces the alias of a computed select-list item (a formula) by the formula in WHERE, GROUP BY, HAVING and ORDER BY. */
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
        if (!formulas.isEmpty())
            QueryTreeUtil.transform(select, this, false);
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
