/*
 * Flattens nested and joined table blocks in select statements. visit walks both sides of union
 * nodes and lets a SubqueryVisitor handle each select first. It then replaces any table block that
 * is nested, or that NormalizationRules says needs normalization, with the output of normalize. It
 * raises a SQL error when a block needs normalization but cannot take it.
 */
package MelbeVan;

import java.util.List;

class NormalizationRewriter extends QueryVisitor
{
  public NormalizationRewriter(QueryVisitor parent, List<Exception> exceptions)
  {
    super(parent, exceptions);
  }

  @Override
  public void visit(QueryNode queryNode, QueryContext context, ScopeStack scope) throws Exception
  {
    // A UnionNode reaches the branch below only if it is also a SelectNode, because every other
    // node returns here.
    if (!(queryNode instanceof SelectNode)) {
      return;
    }
    if ((queryNode instanceof UnionNode)) {
      UnionNode unionNode = (UnionNode)queryNode;
      visit(unionNode.getLeft(), context, scope);
      visit(unionNode.getRight(), context, scope);
    } else {
      SelectNode selectNode = (SelectNode)queryNode;

      SubqueryVisitor subqueryVisitor = new SubqueryVisitor(this, this.errors, context, scope);
      subqueryVisitor.visitSelect(selectNode);

      MutableList queryBlocks = selectNode.getTables();
      boolean changed = false;
      for (int i = 0; i < queryBlocks.size(); i++) {
        QueryBlock queryBlock = (QueryBlock)queryBlocks.get(i);

        // A nested block is normalized here and then checked again below, so one entry can be
        // normalized twice in a single pass.
        if (queryBlock.isNested()) {
          queryBlock = normalize(queryBlock);
          queryBlocks.set(i, queryBlock);
          changed = true;
        }
        if (NormalizationRules.needsNormalization(queryBlock))
        {
          if (!NormalizationRules.canNormalize(queryBlock)) {
            // Raised at the first block that needs normalization but cannot take it; entries
            // replaced earlier in the loop stay replaced in the list.
            throw ExceptionFactory.create(new ErrorDetails.Builder()
              .code(0).setCategory(ErrorCategory.SQL)
              .message("Normalization is not supported for the SQL statement '{0}'.", new Object[] { selectNode
                .toString() })
              .property("exception.code", "Normalization No Support Exception")
              .build());
          }

          queryBlocks.set(i, normalize(queryBlock));
          changed = true;
        }
      }

      // The entries were already replaced in place; the list is handed back to the node only when
      // at least one changed.
      if (changed)
        selectNode.setTables(queryBlocks);
    }
  }

  private static QueryBlock normalize(QueryBlock queryBlock)
    throws Exception
  {
    QueryBlock result;
    if (queryBlock.isNested()) {
      // Nesting is unwrapped recursively to the innermost block. An alias on the outer wrapper
      // replaces the rebuilt result's alias, and every other part comes from the result.
      result = normalize(queryBlock.getInner());
      if (queryBlock.isAliased())
      {
        result = QueryBlock.builder(result.getCatalog(), result.getSchema(), result.getTableName())
          .alias(queryBlock.getAlias())
          .join(result.getJoin())
          .inner(result.getInner())
          .columns(result.getColumns())
          .filter(result.getFilter())
          .indexHint(result.getIndexHint())
          .options(result.getOptions())
          .build();
      }
    }
    else
    {
      result = QueryBlock.builder(queryBlock.getCatalog(), queryBlock.getSchema(), queryBlock.getTableName())
        .alias(queryBlock.getAlias())
        .join(null)
        .inner(null)
        .columns(queryBlock.getColumns())
        .filter(queryBlock.getFilter())
        .indexHint(queryBlock.getIndexHint())
        .options(queryBlock.getOptions())
        .build();
    }

    // The rules are checked on the original block, not on the rebuilt result.
    if (NormalizationRules.canNormalize(queryBlock)) {
      MutableList tempJoinConditions = new MutableList();

      if (queryBlock.hasJoin()) {
        tempJoinConditions.add(queryBlock.getJoin());

        JoinCollector.collect(tempJoinConditions, queryBlock.getJoin().getRight());
      }

      // Each join wraps the result built so far: with joins j1 then j2 in the list, the outcome is
      // join(join(base, right of j1), right of j2).
      for (int i = 0; i < tempJoinConditions.size(); i++) {
        JoinCondition join = (JoinCondition)tempJoinConditions.get(i);

        QueryBlock rightJoinBlock = join.getRight();
        String rightAlias = rightJoinBlock.getAlias();
        // The right side is unwrapped to its innermost block; an alias on the outer wrapper wins
        // over the inner alias when it is not null.
        while (rightJoinBlock.isNested()) {
          rightJoinBlock = rightJoinBlock.getInner();
        }
        rightJoinBlock = QueryBlock.builder(rightJoinBlock
          .getCatalog(), rightJoinBlock
          .getSchema(), rightJoinBlock
          .getTableName())
          .alias(rightAlias != null ? rightAlias : rightJoinBlock
          .getAlias())
          .join(null)
          .inner(null)
          .columns(rightJoinBlock
          .getColumns())
          .filter(rightJoinBlock
          .getFilter())
          .indexHint(rightJoinBlock
          .getIndexHint())
          .options(rightJoinBlock
          .getOptions())
          .build();

        result = JoinBuilder.join(result, rightJoinBlock, join
          .getJoinType(), join
          .getCondition(), join
          .getUsingColumns(), join
          .getHints());
      }
    }
    else {
      // Without full normalization, only the block's own join is re-attached, and a nested right
      // side is normalized recursively first.
      JoinCondition join = queryBlock.getJoin();
      QueryBlock rightJoinBlock = join.getRight();
      if ((rightJoinBlock != null) && (rightJoinBlock.isNested())) {
        rightJoinBlock = normalize(rightJoinBlock);
      }
      result = JoinBuilder.join(result, rightJoinBlock, join
        .getJoinType(), join
        .getCondition(), join
        .getUsingColumns(), join
        .getHints());
    }

    return result;
  }
}
