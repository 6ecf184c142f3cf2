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
	 * @param m    - AST Manager instance
	 * @param errs - List to hold the error objects
	 */
	public AsteriskExpansionRule(QueryContext m, List<Exception> errs)  {
		super(RuleKind.ExpandAsterisk, m, errs);
	}

	/**
	 * Perform star expansion for SELECT Node
	 * 
	 * @param node Node instance
	 * @param plan Plan instance
	 */
	@Override
	public void apply(QueryNode node, ScopeStack plan) throws Exception  {
		NameResolver nameResolver = new NameResolver(context, true);
		StarExpander v = new StarExpander(nameResolver, context);
		v.expand((SelectNode) node, errors, plan);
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
