/*
 * Rule that runs a NodeValidator on each accepted node, which is a select node. Any exception
 * thrown is added to the errors list, so one failure does not stop later nodes.
 */
package MelbeVan;

import java.util.List;

final class ErrorCollectingProcessor extends OptimizationRule
{
	public ErrorCollectingProcessor (QueryContext context, List<Exception> errors) {
		super (RuleKind.ComparisonQuantifier, context, errors);
	}
	
	/**
	 * Validates the node; failures are collected instead of thrown.
	 */
	@Override
	public void apply(QueryNode node, ScopeStack scope){
		try {
			new NodeValidator().validate(new NodeContext(node));
		} catch(Exception e) {
			errors.add(e);
		}
	}

	@Override
	protected boolean accepts(QueryNode node) {
		return isSelect(node);
	}

	
}
