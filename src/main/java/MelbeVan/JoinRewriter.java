/*
 * Query visitor that rewrites the FROM list of each SELECT into one nested join of the configured
 * type, recursing into both sides of unions. Subqueries are visited first. Only selects that
 * JoinRules.canMerge accepts are changed.
 */
package MelbeVan;

import java.util.List;

public class JoinRewriter extends QueryVisitor
{
	private JoinType joinType;

	public JoinRewriter (QueryVisitor parent, List<Exception> errors, JoinType joinType)
	{
		super (parent, errors);
		this.joinType = joinType;
	}

	@Override
	public void visit (QueryNode node, QueryContext context, ScopeStack scope) throws Exception
	{
		if (!(node instanceof SelectNode))
			return;
		if (node instanceof UnionNode)
		{
			// visit both sides of the union
			visit (((UnionNode)node).getLeft(), context, scope);
			visit (((UnionNode)node).getRight(), context, scope);
			return;
		}
		SelectNode select = (SelectNode)node;

		new SubqueryVisitor (this, errors, context, scope).visitSelect (select);

		if (!JoinRules.canMerge (select))
		{
			return;
		}

		// fold the FROM items, right to left, into a single join
		MutableList list = select.getTables();
		// Saved before the table list is replaced and set back afterwards.
		QueryInfo info = node.getQueryInfo();
		QueryBlock operand = (QueryBlock)list.get (list.size() - 1);

		for (int i = list.size() - 1; i >= 1; i--)
		{
			QueryBlock block = (QueryBlock)list.get (i - 1);

			boolean mustEmulate = joinType == JoinType.LEFT || joinType == JoinType.RIGHT || joinType == JoinType.FULL;

			// For LEFT, RIGHT and FULL joins, a subquery on the right side is first wrapped in its
			// own query block.
			if (operand.isSubquery() && mustEmulate)
			{
				operand = QueryBlock.wrap (operand).build();
			}

			operand = JoinBuilder.join (block, operand, joinType, false, false, null);
		}
		MutableList newSet = new MutableList();
		newSet.add(operand);
		select.setTables (newSet);
		select.setQueryInfo (info);
	}
}
