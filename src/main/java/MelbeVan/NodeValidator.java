/*
 * Raises SQL error 1241 when a quantified comparison or an IN subquery yields more than one
 * column. validate gathers the select list, WHERE and HAVING of a SelectNode, and check walks each
 * expression tree.
 */
package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/** Checks the quantified comparisons of a query (op ALL/ANY and IN with a subquery): the subquery gives one column. */
final class NodeValidator {
    public void validate(NodeContext context) {
        if (!(context.node instanceof SelectNode))
            return;
        SelectNode select = (SelectNode) context.node;
        List<Expression> parts = new ArrayList<>(select.getColumns());
        parts.add(select.getWhere());
        parts.add(select.getHaving());
        for (Expression e : parts)
            check(e);
    }

    private static void check(Expression e) {
        // A SubqueryCondition with a null operand is not counted; only its parts are walked.
        SubqueryNode query = e instanceof QuantifiedCondition ? ((QuantifiedCondition) e).query
            : e instanceof SubqueryCondition && ((SubqueryCondition) e).operand != null ? ((SubqueryCondition) e).query : null;
        if (query != null) {
            SelectNode s = query.getSelect();
            // Only the leftmost branch of a union is counted.
            while (s instanceof UnionNode)
                s = ((UnionNode) s).getLeft();
            if (s.getColumns().size() != 1)
                throw new SqlException(1241, "Operand should contain 1 column(s)");
        }
        // Recursion reaches subqueries nested inside other expressions.
        for (Expression part : QueryTreeUtil.parts(e))
            check(part);
    }
}
