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
	public void visit (QueryNode queryObject, QueryContext parserOptions, ScopeStack collector) throws Exception
	{
		if (!(queryObject instanceof SelectNode))
			return;
		if (queryObject instanceof UnionNode)
		{
			// visit both sides of the union
			visit (((UnionNode)queryObject).getLeft(), parserOptions, collector);
			visit (((UnionNode)queryObject).getRight(), parserOptions, collector);
			return;
		}
		SelectNode select = (SelectNode)queryObject;

		new SubqueryVisitor (this, errors, parserOptions, collector).visitSelect (select);

		if (!JoinRules.canMerge (select))
		{
			return;
		}

		// fold the FROM items, right to left, into a single join
		MutableList list = select.getTables();
		QueryInfo info = queryObject.getQueryInfo();
		QueryBlock operand = (QueryBlock)list.get (list.size() - 1);

		for (int i = list.size() - 1; i >= 1; i--)
		{
			QueryBlock block = (QueryBlock)list.get (i - 1);

			boolean mustEmulate = joinType == JoinType.LEFT || joinType == JoinType.RIGHT || joinType == JoinType.FULL;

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
