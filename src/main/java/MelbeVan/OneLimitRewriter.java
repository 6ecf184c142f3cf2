package MelbeVan;

import java.util.List;

/**
 * Replaces DISTINCT with LIMIT 1 on limited selects of a single aggregate.
 */
final class OneLimitRewriter extends QueryVisitor {

	private static final ValueExpression ONE = new ValueExpression(new LiteralValue(TokenType.NUMBER,"1"));

	public OneLimitRewriter(QueryVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	/// <summary>
	/// Limits a distinct single-aggregate select to one row
	/// </summary>
	@Override
	public void visit(QueryNode node, QueryContext context, ScopeStack scope) throws Exception {

		// Check type
		if (node instanceof UnionNode) {
			// Each side of a union is rewritten separately.
			visit(((UnionNode) node).getLeft(), context, scope);
			visit(((UnionNode) node).getRight(), context, scope);
			return;
		}

		// Ensure queries are rewritten.
		new SubqueryVisitor(this, errors, context, scope).visitSelect(node);

		// Get select node
		SelectNode select = (SelectNode)node;

		// Check limit
		if (select.getLimit() == null) return;
		if (select.getGroupBy().size() > 0 || select.getMaxRows() == 0) return; // one row a group, or none asked

		// Check if distinct and one column
		if (select.isDistinct() && select.getColumns().size() == 1 && select.getColumns().get(0) instanceof AggregateExpression) {
			// A lone aggregate without GROUP BY yields one row, so dropping DISTINCT and limiting
			// to one row keeps the result.
			select.setDistinct(false);
			select.setLimit(ONE);
		}
	}
}
