package MelbeVan;

import java.util.List;

public final class DummyTableCommand extends AbstractTableCommand
{
  /**
   * Class constructor.
   */
  public DummyTableCommand(List<Exception> errors)
  {
    super(TableKind.DummyTable, null, errors);
  }

  @Override
  public void visit(QueryNode node, QueryVisitor callback)
  {
    DummyTableVisitor visitor = new DummyTableVisitor(null, this.errors);
    visitor.visitNode(node, null, callback);
  }

  @Override
  protected boolean accepts(QueryNode node)
  {
    return node instanceof DummyTableNode;
  }
}
