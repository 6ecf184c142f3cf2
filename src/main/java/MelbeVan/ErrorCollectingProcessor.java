package MelbeVan;

import java.util.List;

final class ErrorCollectingProcessor extends NodeProcessor
{
	public ErrorCollectingProcessor (SearchConfig inSearchConfig, List<Exception> inErrorList) {
		super (NodeKind.ComparisonQuantifier, inSearchConfig, inErrorList);
	}
	
	/**
	 * Validates the node; failures are collected instead of thrown.
	 */
	@Override
	public void process(QueryNode node, ExtractionBundle extractionBundle){
		try {
			new NodeValidator().validate(new NodeContext(node));
		} catch(Exception e) {
			errors.add(e);
		}
	}

	@Override
	protected boolean accepts(QueryNode node) {
		return matchesKind(node);
	}

	
}
