package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/** Runs the rules, in order, on a parsed query and on each query nested in it. */
class QueryOptimizer {
    private final List<Exception> errors = new ArrayList<>();
    private final List<OptimizationRule> rules = new ArrayList<>();

    QueryOptimizer(QueryContext context) {
        rules.add(new DummyTableCommand(errors));
    }

    public void optimize(SelectNode root) throws Exception {
        for (SelectNode select : nested(root, new ArrayList<>()))
            for (OptimizationRule rule : rules)
                if (rule.accepts(select))
                    rule.apply(select, ScopeStack.of(select));
        if (!errors.isEmpty())
            throw errors.get(0);
    }

    /** The query and the queries in its union sides, FROM items and expressions, outermost first. */
    private static List<SelectNode> nested(SelectNode node, List<SelectNode> found) {
        found.add(node);
        if (node instanceof UnionNode) {
            nested(((UnionNode) node).getLeft(), found);
            nested(((UnionNode) node).getRight(), found);
        }
        for (QueryBlock b : node.getTables())
            blocks(b, found);
        List<Expression> expressions = new ArrayList<>(node.getColumns());
        expressions.add(node.getWhere());
        expressions.add(node.getHaving());
        for (Expression e : expressions)
            collect(e, found);
        return found;
    }

    private static void blocks(QueryBlock block, List<SelectNode> found) {
        for (QueryBlock item = block; item != null; item = item.hasJoin() ? item.getJoin().getRight() : null) {
            if (item.isSubquery())
                nested(item.getSelect(), found);
            if (item.getInner() != null)
                blocks(item.getInner(), found);
        }
    }

    private static void collect(Expression e, List<SelectNode> found) {
        if (e instanceof SubqueryExpression)
            nested(((SubqueryExpression) e).getQuery().getSelect(), found);
        else if (e instanceof SubqueryCondition)
            nested(((SubqueryCondition) e).query.getSelect(), found);
        else if (e instanceof QuantifiedCondition)
            nested(((QuantifiedCondition) e).query.getSelect(), found);
        else if (e instanceof FunctionCall)
            for (Expression a : ((FunctionCall) e).getArguments())
                collect(a, found);
        else if (e instanceof Comparison) {
            collect(((Comparison) e).getLeft(), found);
            collect(((Comparison) e).getRight(), found);
        } else if (e instanceof BinaryCondition) {
            collect(((BinaryCondition) e).getLeft(), found);
            collect(((BinaryCondition) e).getRight(), found);
        } else if (e instanceof UnaryCondition)
            collect(((UnaryCondition) e).getOperand(), found);
    }
}
