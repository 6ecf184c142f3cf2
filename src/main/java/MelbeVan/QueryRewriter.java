package MelbeVan;

import java.util.List;

public class QueryRewriter extends QueryVisitor {
   public QueryRewriter(QueryVisitor parent, List<Exception> errors) {
      super(parent, errors);
   }

   @Override
   public void visit(QueryNode node, SchemaContext context, QueryScope scope) throws Exception {
      if (node instanceof SourceNode) {
         if (node instanceof UnionNode) {
            this.visit(((UnionNode)node).left(), context, scope);
            this.visit(((UnionNode)node).right(), context, scope);
         } else {
            SelectNode select = (SelectNode)node;
            (new NodeTraverser(this, this.errors, context, scope)).traverse(node);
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
            for(JoinCondition join = rewritten.getJoins(); join != null; join = target.getJoins()) {
               target = this.rewriteSelect(join.getTarget(), context);
               if (target != join.getTarget()) {
                  rewritten = JoinUtil.replaceJoin(rewritten, join, new JoinCondition(join.getType(), target, join.getAlias(), join.getNext(), join.getOptions()));
               }
            }

            select.setBlock(rewritten);
         }
      } else if (node instanceof ProjectionNode || node instanceof FilterNode || node instanceof HavingNode) {
         node.setBlock(this.rewriteSelect(node.getBlock(), context));
         SourceNode child;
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

   private QueryBlock rewriteSelect(QueryBlock block, SchemaContext context) throws Exception {
      if (block.needsRewrite()) {
         // the inner query is visited through a temporary select node
         SelectNode inner = new SelectNode(null);
         inner.setBlock(block.getInner());
         inner.setColumns(new MutableList<SelectItem>());
         this.visit(inner, context, QueryScope.of(inner));
         if (block.getInner() != inner.getBlock()) {
            block = QueryBlock.create(null, null, block.getColumns()).withWhere(block.getWhere()).withJoins(block.getJoins()).withInner(inner.getBlock()).withSource((SourceNode)null).withHints((QueryHints)null).build();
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

         block = QueryBlock.create(schema, alias, block.getColumns()).withWhere(block.getWhere()).withJoins(block.getJoins()).build();
      }

      return block;
   }
}
