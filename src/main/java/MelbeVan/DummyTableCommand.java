/*
 * Optimization rule that accepts only DummyTableNode nodes and applies itself by running a
 * DummyTableVisitor over the node in the current scope, with this rule's error list shared.
 */
package MelbeVan;

import java.util.List;

public final class DummyTableCommand extends OptimizationRule
{
  /**
   * Class constructor.
   */
  public DummyTableCommand(List<Exception> errors)
  {
    super(RuleKind.DummyTable, null, errors);
  }

  @Override
  public void apply(QueryNode node, ScopeStack scope) throws Exception
  {
    DummyTableVisitor visitor = new DummyTableVisitor(null, this.errors);
    visitor.visit(node, null, scope);
  }

  @Override
  protected boolean accepts(QueryNode node)
  {
    return node instanceof DummyTableNode;
  }
}
