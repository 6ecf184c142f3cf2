package MelbeVan;

/**
 * Qualifies column references with the alias of the query block.
 */
final class SelectRewriter implements ExpressionReplacer {
	
	private final QueryBlock context;
	
	/// <summary>
	/// Created lazily when an aggregate item is rewritten
	/// </summary>
	private AggregateBuilder aggregator;
	
	public SelectRewriter(QueryBlock context) {
		this.context = context;
	}
	
	/// <summary>
	/// Whether the node is a column reference to be rewritten
	/// </summary>
	@Override
	public boolean canReplace(Expression node, Expression parent) {
		// Check if no star
		if ((node instanceof SelectAllColumn) && (parent instanceof FunctionCall) &&
				(ConfigUtil.equalsIgnoreCase("COUNT",((FunctionCall)parent).getFunctionName()))) return false;
		// Check if column
		return (node instanceof ColumnRef);
	}
	
	/// <summary>
	/// Qualifies the column reference with the block's table
	/// </summary>
	@Override
	public Expression replace(Expression node, Expression parent) {
		// Check if grouped
		if ((context.getSelect().getGroupBy().size() > 0) || (context.getSelect().isAggregated()))
			return node;
		// Get ref
		ColumnRef ref = (ColumnRef)node;
		// Get table
		String table = context.getAlias();
		// Check if parent aggregate
		if (parent != null) {
			// Inside an expression, the reference is only qualified with the table, without alias
			// lookup.
			return new ColumnBuilder()
				.add(ref).add(table)
				.build();
		}
		
		// Loop results
		for (ColumnExpression item : context.getSelect().getColumns()) {
			// Check name
			if (ConfigUtil.equalsIgnoreCase(ref.getName(), item.getName())) {
					// Check if function call
					if (item instanceof FunctionCall) {
						// Check if its already been initialized
							if (aggregator == null) {
							// One builder is shared by all aggregate items of this block.
							aggregator = new AggregateBuilder(context);
						}
						// Add function to aggregator
						return AggregateRewriter.rewrite(ref, parent, aggregator);
					}
					// Return result
					return new ColumnBuilder()
						.add(item).add(table)
						.build();
			}
		}
		// Return expression
		return new ColumnBuilder()
			.add(ref).add(table)
			.build();
	}
}
