package MelbeVan;

import java.util.List;

/*
 * AsteriskExpansionRule
 * 
 */

final class AsteriskExpansionRule extends OptimizationRule  {

	/**
	 * Ctor - Init the member variables for this class
	 * 
	 * @param context - Query context instance
	 * @param errs - List to hold the error objects
	 */
	public AsteriskExpansionRule(QueryContext context, List<Exception> errs)  {
		super(RuleKind.ExpandAsterisk, context, errs);
	}

	/**
	 * Perform star expansion for SELECT Node
	 * 
	 * @param node Node instance
	 * @param scope Scope instance
	 */
	@Override
	public void apply(QueryNode node, ScopeStack scope) throws Exception  {
		// A new resolver and expander are built on every call, so no state carries over from one
		// SELECT node to the next.
		NameResolver nameResolver = new NameResolver(context, true);
		StarExpander expander = new StarExpander(nameResolver, context);
		// The cast relies on accepts() letting through only SELECT nodes.
		expander.expand((SelectNode) node, errors, scope);
	}

	/**
	 * @param node Query node instance
	 * @return true/false
	 */
	@Override
	protected boolean accepts(QueryNode node)  {
		return isSelect(node);
	}
}
