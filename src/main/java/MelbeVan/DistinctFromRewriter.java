/*
 * Optimization rule that runs a DistinctFromTransformer over update, insert, delete and select
 * nodes. Any exception goes into the shared errors list instead of being thrown.
 */
package MelbeVan;

import java.util.List;

public final class DistinctFromRewriter extends OptimizationRule
{
  public DistinctFromRewriter(QueryContext context, List<Exception> errors)
  {
    super(RuleKind.DistinctFrom, context, errors);
  }

  @Override
  public void apply(QueryNode queryNode, ScopeStack scope) {
    try {
      DistinctFromTransformer transformer = new DistinctFromTransformer();
      transformer.transform(new QueryNodeHolder(queryNode));
    } catch (Exception e) {
      // The failure is recorded rather than rethrown, so apply returns normally either way.
      this.errors.add(e);
    }
  }

  @Override
  protected boolean accepts(QueryNode queryNode) {
    return ((queryNode instanceof UpdateNode)) || ((queryNode instanceof InsertNode)) || ((queryNode instanceof DeleteNode)) || ((queryNode instanceof SelectNode));
  }
}
