/*
 * Walks a query tree and fills in a missing schema or alias on unresolved table blocks from the
 * QueryContext. It descends through unions, join chains, nested inner queries and the children of
 * projection, filter and having nodes. Blocks are never edited in place: a changed block is
 * rebuilt through QueryBlock.builder and written back to its node, and callers detect a change by
 * comparing references. Each plain select is first handed to a SubqueryVisitor before its own
 * blocks are rewritten.
 */
package MelbeVan;

import java.util.List;

public class QueryRewriter extends QueryVisitor {
   public QueryRewriter(QueryVisitor parent, List<Exception> errors) {
      super(parent, errors);
   }

   @Override
   public void visit(QueryNode node, QueryContext context, ScopeStack scope) throws Exception {
      if (node instanceof SelectNode) {
         // UnionNode is tested inside the SelectNode branch, so both sides of a union are visited
         // while the union itself gets no subquery pass and no block rewrite.
         if (node instanceof UnionNode) {
            this.visit(((UnionNode)node).getLeft(), context, scope);
            this.visit(((UnionNode)node).getRight(), context, scope);
         } else {
            SelectNode select = (SelectNode)node;
            (new SubqueryVisitor(this, this.errors, context, scope)).visitSelect(node);
            // With no context, nothing after the subquery pass is rewritten, which also keeps
            // rewriteSelect from reading a null context.
            if (context == null) {
               return;
            }

            QueryBlock block = select.getBlock();
            if (block == null) {
               return;
            }

            if (block.isLeaf()) {
               return;
            }

            QueryBlock rewritten = this.rewriteSelect(block, context);

            // each following join is taken from the rewritten target block
            QueryBlock target;
            for(JoinCondition join = rewritten.getJoin(); join != null; join = target.getJoin()) {
               target = this.rewriteSelect(join.getRight(), context);
               // A reference check: the join is rebuilt only when rewriteSelect returned a new
               // block for its right side.
               if (target != join.getRight()) {
                  rewritten = JoinUtil.replaceJoin(rewritten, join, new JoinCondition(join.getCondition(), target, join.getJoinType(), join.getAlias()));
               }
            }

            select.setBlock(rewritten);
         }
      } else if (node instanceof ProjectionNode || node instanceof FilterNode || node instanceof HavingNode) {
         // node.getBlock() must not be null here, because rewriteSelect calls isNested on it
         // straight away.
         node.setBlock(this.rewriteSelect(node.getBlock(), context));
         SelectNode child;
         if (node instanceof ProjectionNode) {
            child = ((ProjectionNode)node).getChild();
         } else if (node instanceof FilterNode) {
            child = ((FilterNode)node).getChild();
         } else {
            child = ((HavingNode)node).getChild();
         }

         if (child != null) {
            this.visit(child, context, scope);
         }
      }

   }

   private QueryBlock rewriteSelect(QueryBlock block, QueryContext context) throws Exception {
      if (block.isNested()) {
         // the inner query is visited through a temporary select node
         SelectNode inner = new SelectNode(null);
         inner.setBlock(block.getInner());
         inner.setColumns(new MutableList<ColumnExpression>());
         this.visit(inner, context, ScopeStack.of(inner));
         // The outer block is rebuilt only if the visit replaced the inner block; on this path the
         // outer block's own schema and alias are not filled in.
         if (block.getInner() != inner.getBlock()) {
            block = QueryBlock.builder(block.getCatalog(), block.getSchema(), block.getTableName()).alias(block.getAlias()).columns(block.getColumns()).filter(block.getFilter()).join(block.getJoin()).inner(inner.getBlock()).build();
         }
      } else if (!block.isResolved() && (block.getSchema() == null || block.getAlias() == null)) {
         String schema = block.getSchema();
         String alias = block.getAlias();
         if (schema == null) {
            schema = context.getSchema();
         }

         if (alias == null) {
            alias = context.getAlias();
         }

         block = QueryBlock.builder(block.getCatalog(), schema, block.getTableName()).alias(alias).columns(block.getColumns()).filter(block.getFilter()).join(block.getJoin()).build();
      }

      return block;
   }
}
