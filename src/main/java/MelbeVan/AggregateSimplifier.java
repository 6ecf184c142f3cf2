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
	public void rewrite (QueryNode node, RewriteContext context, RewriteSettings settings) throws Exception {

		if (!(node instanceof SelectQuery))
			return;

		if (node instanceof UnionNode) {
			rewrite(((UnionNode)node).getLeft(), context, settings);
			rewrite(((UnionNode)node).getRight(), context, settings);
			return;
		}

		SelectNode select = (SelectNode)node;

		new ParentLinker(this, errors, context, settings).link(select); // Set the parent for each node

		if (QueryInspector.isSchemaQuery(select) || StringLists.areEqual("NO_TABLE_QUERY_TABLE", select.getTableName())) {
			select.setFrom((TableSource)null);
			select.setTables(new MutableList<TableSource>());
			select.setHaving((Condition)null);
			select.setGroupBy(new MutableList<Expression>(), false);
			select.setJoins(new MutableList<JoinClause>());
			return;
		}

		MutableList<ColumnExpression> columns = select.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			ColumnExpression column = (ColumnExpression)columns.get(i);
			if (column instanceof FunctionCall) {
				FunctionCall function = (FunctionCall)column;
				String functionName = function.getFunctionName();

				boolean keepFunction = false;
				if (StringLists.areEqual("SUM", StringLists.toUpper(functionName)))
					keepFunction = true;

				MutableList<Expression> arguments = function.getArguments();

                if (StringLists.areEqual("COUNT", StringLists.toUpper(functionName)) || StringLists.areEqual("COUNT_BIG", StringLists.toUpper(functionName))) {

                    Expression firstArgument = arguments.get(0);

                    if (firstArgument instanceof FunctionCall) {
                        FunctionCall inner = (FunctionCall)firstArgument;
						if (StringLists.areEqual("DISTINCT", inner.getFunctionName()) && inner.getArguments().get(0) instanceof LiteralValue) {

							Token one = new Token(TokenType.NUMBER, "1");

                            columns.set(i, new LiteralColumn(function.getName(), new LiteralValue(one)));
                            continue;
                        }
                    }
                    keepFunction = true;
                }


				if (!keepFunction && Aggregates.isAggregate(functionName)) {
					if (arguments.size() > 0 && arguments.get(0) instanceof LiteralValue) {
						LiteralValue literal = (LiteralValue)arguments.get(0);
						columns.set(i, new LiteralColumn(function.getName(), literal));
					}
				}


			}
		}
	}
}
