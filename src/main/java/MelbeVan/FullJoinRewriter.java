package MelbeVan;

import java.util.List;

final class FullJoinRewriter extends QueryVisitor {
	private int counter = 0;
	/** The columns of both sides: each branch gives whole joined rows, so UNION drops only a matched pair's second copy. */
	private MutableList<ColumnExpression> columns;

	
	public FullJoinRewriter(QueryVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	
	@Override
	public void visit(QueryNode node, QueryContext state, ScopeStack state2) throws Exception {

		// A union is handled by visiting both of its sides
		if (node instanceof UnionNode) {
			visit(((UnionNode) node).getLeft(), state, state2);
			visit(((UnionNode) node).getRight(), state, state2);
			return;
		}

		SelectNode root = (SelectNode) node;
		if (root.getFrom() == null) {
			// No FROM clause
			return;
		}
		SubqueryVisitor visitor = new SubqueryVisitor(this, errors, state, state2);
		visitor.visitSelect(root);

		if ((!root.getFrom().hasJoin()) || (root.getFrom().getJoin().getJoinType() != JoinType.FULL)) {
			return;
		}
		if (!root.getGroupBy().isEmpty() || root.isAggregated() || !root.getOrderBy().isEmpty() || root.getLimit() != null
				|| root.getOffset() != null || root.getFrom().getJoin().getRight().hasJoin())
			return; // each branch would group, sort, limit or join on its own: the executor runs the FULL JOIN
		columns = new NameResolver(state, true).columns(root);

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
		QueryBlock block = new QueryBlock.Builder(union).alias("q" + (counter++)).build();

		QueryBlock source_ = QueryBlock.named(block.getName()).build();

		MutableList<QueryBlock> list_ = new MutableList<QueryBlock>();
		list_.add(source_);
		root.setTables(list_);
		root.setFrom(block);
		root.setWhere((Condition) null);
		root.setGroupBy(new MutableList<Expression>(), false);
		root.setHaving((Condition) null);
		root.setOrderBy(new MutableList<OrderByItem>());
		root.setLimit((Expression) null);
		root.setOffset((Expression) null);
	}

	private QueryBlock withJoinType(QueryBlock block, MutableList<JoinCondition> clauses, JoinType type) {
		QueryBlock r = new QueryBlock.Builder(block.getSelect()).alias(block.getAlias()).name(block.getTableName()).join((JoinCondition) null)
				.columns(block.getColumns()).indexHint(block.getIndexHint()).options(block.getOptions()).parameters(block.getParameters())
				.properties(block.getProperties()).build();

		for (JoinCondition e : clauses) {
			r = JoinBuilder.join(r, e.getRight(), type, e.getCondition(), e.getUsingColumns(), e.getHints());
		}
		return r;
	}

	private SelectNode copyWithSource(QueryBlock block, SelectNode n2) {
		SelectNode node = new SelectNode(null);
		node.setTables(n2.getTables());
		node.setColumns((MutableList<ColumnExpression>) columns.clone());
		node.setFrom(block);
		node.setWhere(n2.getWhere());
		node.setGroupBy(n2.getGroupBy(), n2.isGroupByAll());
		node.setHaving(n2.getHaving());
		node.setLimit(n2.getLimit());
		node.setOrderBy(n2.getOrderBy());
		node.setOffset(n2.getOffset());

		return node;
	}
}
