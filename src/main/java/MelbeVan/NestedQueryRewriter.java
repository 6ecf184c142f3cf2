/*
 * Rewrites scalar subqueries in the select list of an ungrouped select into LEFT joins against a
 * grouped derived table. An item qualifies when its subquery WHERE is only ANDed equalities with
 * no HAVING and compares at least one of the subquery's own columns. The first subquery item
 * becomes an aggregate (non-aggregates are wrapped in MAX), and the compared columns are added to
 * its select list and GROUP BY. The old WHERE, re-pointed at an alias NESTED_QUERYn, becomes the
 * ON condition. The select item is then replaced by a column of that alias, wrapped in a CASE
 * guard for COUNT. The counter lives on the instance, so aliases stay distinct across one
 * rewriter's calls.
 */
package MelbeVan;

import java.util.List;

public class NestedQueryRewriter extends QueryVisitor
{
    /** Counts the nested query number */
    private int count=1;

    public NestedQueryRewriter(QueryVisitor parent, List<Exception> err)
    {
        super(parent,err);
    }

    @Override
    public void visit(QueryNode node, QueryContext context, ScopeStack stack)
            throws Exception
    {
        // only handle select queries
        if (!(node instanceof SelectNode)) {
            return;
        }
        // recurse union nodes
        if (node instanceof UnionNode) {
            // A UnionNode reaches this branch only because it is a SelectNode. Each side is
            // rewritten separately, and both share the alias counter.
            visit(((UnionNode)node).getLeft(),context,stack);
            visit(((UnionNode)node).getRight(),context,stack);
            return;
        }

        SelectNode sn=(SelectNode)node;

        // resolve a potential alias while we have the stack
        new SubqueryVisitor(this,errors,context,stack).visitSelect(sn);

        // only handle select nodes with no group by
        MutableList groupBy=sn.getGroupBy();
        if (groupBy != null && groupBy.size() > 0) {
            return;
        }

        // Check the select list for nested queries
        MutableList selectList=sn.getColumns();
        // Replacing item i keeps the list length the same, so the loop index stays aligned with
        // the original items.
        for (int i=0; i < selectList.size(); i++) {
            // check if it's a subquery
            Expression e=(Expression)selectList.get(i);
            if (!(e instanceof SubqueryExpression)) {
                continue;
            }
            SubqueryExpression subq=(SubqueryExpression)e;
            SubqueryNode subSelect=subq.getQuery();
            SelectNode sqn=subSelect.getSelect();
            QueryBlock block=sn.getBlock();
            QueryBlock subBlock=sqn.getBlock();
            // one group a row only for ANDed equalities, and one value only without HAVING
            if (!equalities(sqn.getWhere()) || sqn.getHaving() != null) {
                continue;
            }
            // collect the subquery's columns compared in its where clause
            MutableList outerCols=new MutableList();
            // For WHERE c.cust = o.id AND c.kind = 1 with subquery alias c, both c.cust and c.kind
            // are collected. A WHERE that never names a column of c skips this item.
            if (!collectOuterRefs(sqn.getWhere(),subBlock,outerCols)) {
                continue;
            }

            // transform subquery select list
            MutableList subSelectList=sqn.getColumns();
            // Only the first subquery item is transformed. The compared columns are appended after
            // it.
            Expression subqFirst=(Expression)subSelectList.get(0);
            String alias;
            if (subq.hasAlias()) {
                alias=subq.getAlias();
            } else {
                alias=null;
            }
            boolean coalesce=false;
            // COUNT and COUNT_BIG are flagged because the LEFT join gives null for outer rows with
            // no matching group, and the CASE guard turns that null into 0.
            if (isAggregateFunction(subqFirst)) {
                FunctionCall sf=(FunctionCall)subqFirst;
                if (ConfigUtil.equalsIgnoreCase("COUNT",sf.getFunctionName()) ||
                        ConfigUtil.equalsIgnoreCase("COUNT_BIG",sf.getFunctionName())) {
                    coalesce=true;
                }
                if (alias != null) {
                    // With an alias, the aggregate is rebuilt under that alias. Without one, the
                    // call's default alias becomes the name the outer column reference uses.
                    subSelectList.set(0,new FunctionCall(sf.getFunctionName(),alias,
                            sf.getArguments()));
                } else {
                    alias=FunctionCall.defaultAlias(sf.getFunctionName(),sf.getArguments());
                }
            } else {
                // non-aggregate function
                MutableList fa=new MutableList();
                fa.add(subSelectList.get(0));
                if (alias == null) {
                    alias=FunctionCall.defaultAlias(
                            "MAX",fa);
                }
                // Wrapping a plain item in MAX gives one value per group. Without an alias, the
                // name MAX would get by default is used.
                FunctionCall max=new FunctionCall("MAX",alias,fa);
                subSelectList.set(0,max);
            }
            // The WHERE moves out of the subquery to become the join condition. The columns it
            // compares are exposed through the select list and GROUP BY, so every group carries
            // the values the join tests.
            Condition subWhere=sqn.getWhere();
            sqn.setWhere(null);
            subSelectList.addAll(outerCols);
            for (int j=0; j<outerCols.size(); j++) {
                ((MutableList)sqn.getGroupBy()).add(outerCols.get(j));
            }
            if (sqn.getHavingCount() > 0) {
                sqn.setHaving(null);
            }
            // count++ produces NESTED_QUERY1, NESTED_QUERY2 and so on for successive rewrites by
            // this instance.
            String name="NESTED_QUERY"+(count++);
            QueryBlock subContext=
                    new QueryBlock.Builder(sqn).alias(name).build();
            // rebuild join
            QueryBlock joinContext=QueryBlock.named(name).build();
            // References to the subquery's block are re-pointed at the new alias, so c.cust = o.id
            // becomes NESTED_QUERY1.cust = o.id in the ON clause.
            Condition on=(Condition)QueryTreeUtil.transform(subWhere,null, 
                    new BlockReplacer(subBlock,joinContext));
            // The outer FROM becomes a LEFT join of the original block with the derived table, so
            // outer rows without a matching group are kept.
            sn.setFrom(JoinBuilder.join(block,subContext,
                    JoinType.LEFT,false,false,on));

            // if count and use CASE statement
            if (coalesce) {
                selectList.set(i,buildNullGuard(name,alias));
            } else {
                ColumnRef nc=new ColumnRef(
                        QueryBlock.named(name).build(),alias);
                selectList.set(i,nc);
            }
        }
    }

    private boolean isAggregateFunction(Expression e)
    {
        // True only for a function call whose name the registry lists as an aggregate.
        if (e instanceof FunctionCall && FunctionRegistry.isAggregate(((FunctionCall)e).getFunctionName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Find the columns of the given block that are compared in the condition.
     * @param ex the expression to search.
     * @param block the block representing this query.
     * @param outerColumns MutableList to store the columns in.
     * @return false if the condition holds an unsupported term or no column was found.
     */
    private boolean collectOuterRefs(Condition ex, QueryBlock block,
                                     MutableList<Expression> outerColumns)
    {
        if (ex instanceof BinaryCondition) {
            BinaryCondition op = (BinaryCondition)ex;
            if (!collectOuterRefs(op.getLeft(),block,outerColumns)) {
                return false;
            }
            if (!collectOuterRefs(op.getRight(),block,outerColumns)) {
                return false;
            }
        } else if (ex instanceof SubqueryCondition) {
            // A subquery or quantified comparison inside the WHERE makes the item ineligible.
            return false;
        } else if (ex instanceof QuantifiedCondition) {
            return false;
        } else if (ex instanceof UnaryCondition) {
            if (!collectOuterRefs(((UnaryCondition)ex).getOperand(),block,
                    outerColumns)) {
                    return false; 
            }
        } else if (ex instanceof Comparison ) {
            Comparison pred=(Comparison)ex;
            if (pred.getLeft() instanceof ColumnRef && 
                    ((ColumnRef)pred.getLeft()).getTable() != null) {
                ColumnRef nc=(ColumnRef)pred.getLeft();
                // Only qualified columns whose table alias matches the subquery block are kept.
                // Unqualified columns and columns of the outer query are ignored.
                if (ConfigUtil.equalsIgnoreCase(block.getAlias(),nc.getTable().getAlias())) {
                    outerColumns.add(nc);
                }
            }
            if (pred.getRight() instanceof ColumnRef &&
                    ((ColumnRef)pred.getRight()).getTable() != null) {
                ColumnRef nc=(ColumnRef)pred.getRight();
                if (ConfigUtil.equalsIgnoreCase(block.getAlias(),nc.getTable().getAlias())) {
                    outerColumns.add(nc);
                }
            }
        } 
        // This check runs after every branch, including the nested calls for an AND's left side.
        // So in o.id = 5 AND c.cust = o.id, the left part yields nothing and the whole search
        // fails.
        if (outerColumns.isEmpty()) {
            return false;
        }
        return true;
    }

    /** Whether a condition is equality comparisons joined by AND only. */
    private static boolean equalities(Condition c)
    {
        if (c instanceof BinaryCondition) {
            BinaryCondition op=(BinaryCondition)c;
            // Every BinaryCondition must be an AND. c.a = o.a AND c.b = 2 passes; an OR, a non-EQ
            // comparison or any other condition type fails.
            return op.and && equalities(op.getLeft()) && equalities(op.getRight());
        }
        // A null WHERE is not a Comparison, so a subquery without a WHERE is rejected.
        return c instanceof Comparison && ((Comparison)c).getOperator() == ComparisonOperator.EQ;
    }

    private FunctionCall buildNullGuard(String name, String alias)
    {
        // CASE WHEN name.alias IS NOT NULL THEN name.alias ELSE 0 END
        MutableList ca=new MutableList();
        ColumnRef nc=new ColumnRef(
                    QueryBlock.named(name).build(),alias);
        Comparison pred=new Comparison(nc,
                ComparisonOperator.IS_NOT,ValueExpression.nullLiteral());
        // The CASE argument list is an empty first slot, then the WHEN test, the THEN column and
        // the ELSE literal 0. The call carries the subquery alias as its output name.
        ca.add(null);
        ca.add(pred);
        ca.add(nc);
        ca.add(new ValueExpression(
                new LiteralValue(TokenType.NUMBER,"0")));
        return new FunctionCall("CASE",alias,ca);
    }
}
