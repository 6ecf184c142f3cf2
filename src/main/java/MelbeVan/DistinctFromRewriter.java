package MelbeVan;

import java.util.List;

public final class DistinctFromRewriter extends NodeRewriter
{
  public DistinctFromRewriter(NativeQuery aNativeQuery, List<Exception> aList)
  {
    super(RewriteKind.DistinctFrom, aNativeQuery, aList);
  }

  @Override
  public void rewriteNode(QueryNode queryNode, QueryHasher queryHasher) {
    try {
      DistinctFromTransformer distinctFromRewriter = new DistinctFromTransformer();
      distinctFromRewriter.transform(new QueryNodeHolder(queryNode));
    } catch (Exception e) {
      this.exceptions.add(e);
    }
  }

  @Override
  protected boolean accepts(QueryNode queryNode) {
    return ((queryNode instanceof UpdateNode)) || ((queryNode instanceof InsertNode)) || ((queryNode instanceof DeleteNode)) || ((queryNode instanceof QueryExpressionNode)) || ((queryNode instanceof UpsertNode));
  }
}
