package MelbeVan;

import java.util.List;

/**
 * Rewrites a top-level FULL JOIN as LEFT JOIN UNION RIGHT JOIN, selected from a derived table.
 * Subqueries are rewritten on the way.
 */
final class FullJoinRewriter extends QueryVisitor {
	private int counter = 0;
	/** The columns of both sides: each branch gives whole joined rows, so UNION drops only a matched pair's second copy. */
	private MutableList<ColumnExpression> columns;

	
	public FullJoinRewriter(QueryVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	
	@Override
	public void visit(QueryNode node, QueryContext context, ScopeStack scope) throws Exception {

		// A union is handled by visiting both of its sides
		if (node instanceof UnionNode) {
			visit(((UnionNode) node).getLeft(), context, scope);
			visit(((UnionNode) node).getRight(), context, scope);
			return;
		}

		SelectNode root = (SelectNode) node;
		if (root.getFrom() == null) {
			// No FROM clause
			return;
		}
		SubqueryVisitor visitor = new SubqueryVisitor(this, errors, context, scope);
		// Subqueries are visited before the root checks, so a nested FULL JOIN is rewritten even
		// when the root is left alone.
		visitor.visitSelect(root);

		if ((!root.getFrom().hasJoin()) || (root.getFrom().getJoin().getJoinType() != JoinType.FULL)) {
			return;
		}
		if (!root.getGroupBy().isEmpty() || root.isAggregated() || !root.getOrderBy().isEmpty() || root.getLimit() != null
				|| root.getOffset() != null || root.getFrom().getJoin().getRight().hasJoin())
			return; // each branch would group, sort, limit or join on its own: the executor runs the FULL JOIN
		// Resolved from the root before it is changed. Both branches select this same column list.
		columns = new NameResolver(context, true).columns(root);

		// If we get here, we have a FULL join at the root level.
		MutableList<JoinCondition> clauses;
		// Build a LEFT and a RIGHT join variant of the source
		clauses = root.getJoins();
		QueryBlock leftBlock = withJoinType(root.getFrom(), clauses, JoinType.LEFT);
		QueryBlock rightBlock = withJoinType(root.getFrom(), clauses, JoinType.RIGHT);

		// Rewrite the tree: select from the union of both variants as a derived table
		UnionNode union = new UnionNode(copyWithSource(leftBlock, root), node.getContext());
		union.setOperator(SetOperator.UNION);
		union.setRight(copyWithSource(rightBlock, root));
		// The counter gives each derived table its own alias: q0, then q1, and so on.
		QueryBlock block = new QueryBlock.Builder(union).alias("q" + (counter++)).build();

		QueryBlock source = QueryBlock.named(block.getName()).build();

		MutableList<QueryBlock> tables = new MutableList<QueryBlock>();
		tables.add(source);
		root.setTables(tables);
		root.setFrom(block);
		// Each branch already applies WHERE, GROUP BY, HAVING, ORDER BY, LIMIT and OFFSET.
		// Clearing them here keeps the outer query from applying them a second time.
		root.setWhere(null);
		root.setGroupBy(new MutableList<Expression>(), false);
		root.setHaving(null);
		root.setOrderBy(new MutableList<OrderByItem>());
		root.setLimit(null);
		root.setOffset(null);
	}

	private QueryBlock withJoinType(QueryBlock block, MutableList<JoinCondition> clauses, JoinType type) {
		// join(null) drops the existing join chain. The loop below rebuilds it with every join set
		// to the given type.
		QueryBlock result = new QueryBlock.Builder(block.getSelect()).alias(block.getAlias()).name(block.getTableName()).join(null)
				.columns(block.getColumns()).indexHint(block.getIndexHint()).options(block.getOptions()).parameters(block.getParameters())
				.properties(block.getProperties()).build();

		for (JoinCondition join : clauses) {
			result = JoinBuilder.join(result, join.getRight(), type, join.getCondition(), join.getUsingColumns(), join.getHints());
		}
		return result;
	}

	private SelectNode copyWithSource(QueryBlock block, SelectNode original) {
		SelectNode node = new SelectNode(null);
		node.setTables(original.getTables());
		// Each branch gets its own copy, so a change to one branch's columns does not reach the
		// other.
		node.setColumns((MutableList<ColumnExpression>) columns.clone());
		node.setFrom(block);
		node.setWhere(original.getWhere());
		node.setGroupBy(original.getGroupBy(), original.isGroupByAll());
		node.setHaving(original.getHaving());
		node.setLimit(original.getLimit());
		node.setOrderBy(original.getOrderBy());
		node.setOffset(original.getOffset());

		return node;
	}
}
