package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/** Questions about a query's tree. */
final class QueryInspector {
    private QueryInspector() {
    }

    /** A query on no table: it asks about the server or session (SELECT DATABASE(), @@version, ...), not about data. */
    static boolean isSchemaQuery(SelectNode select) {
        return select instanceof DummyTableNode;
    }

    static boolean hasAggregates(MutableList<ColumnExpression> columns) {
        for (ColumnExpression c : columns)
            if (SelectExecutor.isAggregate(c))
                return true;
        return false;
    }

    static boolean hasWildcard(MutableList<ColumnExpression> columns) {
        for (ColumnExpression c : columns)
            if (c instanceof SelectAllColumn)
                return true;
        return false;
    }

    /**
     * The queries directly inside one: the sides of a union, derived tables of its FROM items (through joins and
     * parenthesised joins), and subqueries in its select list, WHERE, HAVING and join conditions.
     */
    static List<SelectNode> subqueries(SelectNode select) {
        List<SelectNode> found = new ArrayList<>();
        if (select instanceof UnionNode) {
            found.add(((UnionNode) select).getLeft());
            found.add(((UnionNode) select).getRight());
        }
        List<Expression> expressions = new ArrayList<>(select.getColumns());
        expressions.add(select.getWhere());
        expressions.add(select.getHaving());
        for (QueryBlock b : select.getTables())
            blocks(b, found, expressions);
        for (Expression e : expressions)
            collect(e, found);
        return found;
    }

    private static void blocks(QueryBlock block, List<SelectNode> found, List<Expression> conditions) {
        for (QueryBlock b = block; b != null; b = b.hasJoin() ? b.getJoin().getRight() : null) {
            if (b.isSubquery())
                found.add(b.getSelect());
            if (b.isNested())
                blocks(b.getInner(), found, conditions);
            if (b.hasJoin())
                conditions.add(b.getJoin().getCondition());
        }
    }

    private static void collect(Expression e, List<SelectNode> found) {
        if (e instanceof SubqueryExpression)
            found.add(((SubqueryExpression) e).getQuery().getSelect());
        else if (e instanceof SubqueryCondition)
            found.add(((SubqueryCondition) e).query.getSelect());
        else if (e instanceof QuantifiedCondition)
            found.add(((QuantifiedCondition) e).query.getSelect());
        for (Expression part : QueryTreeUtil.parts(e))
            collect(part, found);
    }
}
