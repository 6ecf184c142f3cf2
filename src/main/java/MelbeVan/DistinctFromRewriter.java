package MelbeVan;

import java.util.List;

public final class DistinctFromRewriter extends OptimizationRule
{
  public DistinctFromRewriter(QueryContext aNativeQuery, List<Exception> aList)
  {
    super(RuleKind.DistinctFrom, aNativeQuery, aList);
  }

  @Override
  public void apply(QueryNode queryNode, ScopeStack queryHasher) {
    try {
      DistinctFromTransformer distinctFromRewriter = new DistinctFromTransformer();
      distinctFromRewriter.transform(new QueryNodeHolder(queryNode));
    } catch (Exception e) {
      this.errors.add(e);
    }
  }

  @Override
  protected boolean accepts(QueryNode queryNode) {
    return ((queryNode instanceof UpdateNode)) || ((queryNode instanceof InsertNode)) || ((queryNode instanceof DeleteNode)) || ((queryNode instanceof SelectNode));
  }
}
