/*
 * Simplifies the select-list aggregates of a query before later rewrites run. Each side of a union
 * is handled on its own. A schema query, or one on NO_TABLE_QUERY_TABLE, loses its FROM, tables,
 * HAVING, GROUP BY and joins. Otherwise an aggregate call whose first argument is a literal is
 * replaced by a literal column, and only selects with a GROUP BY keep these changes.
 */
package MelbeVan;

import java.util.List;

class AggregateSimplifier extends QueryRewriter {

	public AggregateSimplifier (QueryRewriter parent, List<Exception> errors) {
		super(parent, errors);
	}

	/**
	 * Transform the aggregate to allow for the following rewrites to not have to check for them
	 * Check to see if they are trying to get an 'Is SQLGetSchema' query
	 */
	@Override
	public void visit (QueryNode node, QueryContext context, ScopeStack scope) throws Exception {

		if (!(node instanceof SelectNode))
			return;

		if (node instanceof UnionNode) {
			visit(((UnionNode)node).getLeft(), context, scope);
			visit(((UnionNode)node).getRight(), context, scope);
			return;
		}

		SelectNode select = (SelectNode)node;

		new SubqueryVisitor(this, errors, context, scope).visitSelect(select); // Set the parent for each node

		if (QueryInspector.isSchemaQuery(select) || ConfigUtil.equalsIgnoreCase("NO_TABLE_QUERY_TABLE", select.getTableName())) {
			select.setFrom(null);
			select.setTables(new MutableList<QueryBlock>());
			select.setHaving(null);
			select.setGroupBy(new MutableList<Expression>(), false);
			select.setJoins(new MutableList<JoinCondition>());
			return;
		}

		MutableList<ColumnExpression> columns = select.getColumns();
		// Saved before the loop replaces entries of columns in place, so the original column list
		// can be put back below.
		MutableList<ColumnExpression> before = (MutableList<ColumnExpression>)columns.clone();
		for (int i = 0; i < columns.size(); i++) {
			ColumnExpression column = columns.get(i);
			if (column instanceof FunctionCall) {
				FunctionCall function = (FunctionCall)column;
				String functionName = function.getFunctionName();

				boolean keepFunction = false;
				// SUM of a literal grows with the row count, so it is never folded; COUNT is kept
				// the same way below.
				if (ConfigUtil.equalsIgnoreCase("SUM", ConfigUtil.toUpperCase(functionName)))
					keepFunction = true;

				MutableList<Expression> arguments = function.getArguments();

                if (ConfigUtil.equalsIgnoreCase("COUNT", ConfigUtil.toUpperCase(functionName)) || ConfigUtil.equalsIgnoreCase("COUNT_BIG", ConfigUtil.toUpperCase(functionName))) {

                    // Assumes COUNT has at least one argument.
                    Expression firstArgument = arguments.get(0);

                    if (firstArgument instanceof FunctionCall) {
                        FunctionCall inner = (FunctionCall)firstArgument;
						// COUNT(DISTINCT literal) is 1 in every group, so for example
						// COUNT(DISTINCT 'x') AS n becomes the literal 1 named n.
						if (ConfigUtil.equalsIgnoreCase("DISTINCT", inner.getFunctionName()) && inner.getArguments().get(0) instanceof LiteralValue) {

							Token one = new Token(TokenType.NUMBER, "1");

                            columns.set(i, new LiteralColumn(function.getName(), new LiteralValue(one)));
                            continue;
                        }
                    }
                    keepFunction = true;
                }


				// Any other function the registry reports as aggregate is replaced by its literal
				// first argument, e.g. MAX(5) AS m becomes the literal column 5 named m.
				if (!keepFunction && FunctionRegistry.isAggregate(functionName)) {
					if (arguments.size() > 0 && arguments.get(0) instanceof LiteralValue) {
						LiteralValue literal = (LiteralValue)arguments.get(0);
						columns.set(i, new LiteralColumn(function.getName(), literal));
					}
				}


			}
		}
		if (select.getGroupBy().isEmpty())
			select.setColumns(before); // its aggregates make the query one row, even over no rows: the executor computes them
	}
}
