package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/**
 *  This rewrite converts the select statement into a new query. This new query is created
 * by wrapping the original query and removing any unsupported portions of the query.
 */

final class DistinctSelectRewriter extends QueryRewriter {

    public DistinctSelectRewriter (QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    /**
     * This rewrite should convert some queries that contain unsupported GroupBy operations into
     * a query that will contain Aggregates without a GroupBy clause. For Example this rewrite would
     * convert the following query:
     *     SELECT COUNT(id), state FROM Contacts GROUP BY state
     * Into:
     *     SELECT * FROM (SELECT COUNT(id), state FROM Contacts) Contacts
     */
    @Override
    public void visit (QueryNode node, QueryContext context, ScopeStack scope) throws Exception {

        // Each branch of a union is rewritten on its own.
        if (node instanceof UnionNode) {
            visit(((UnionNode)node).getLeft(), context, scope);
            visit(((UnionNode)node).getRight(), context, scope);
            return;
        }

        new SubqueryVisitor(this, errors, context, scope).visitSelect(node); // Set the parent for each node

        SelectNode select = (SelectNode)node;

        if (select.getFrom() == null) // This rewrite does not help if there is no From
            return;

        // A distinct select with aggregates is wrapped. The outer select groups by the inner
        // select's output, which takes the place of DISTINCT.
        if (select.isDistinct() && QueryInspector.hasAggregates(select.getColumns())) {

            // This rewrite could affect columns used in joins.
            // We take each join column and try to map it to the columns of the select.
            // If the column is from another table, not handled by this rewrite, then we won't rewrite.
            MutableList<JoinCondition> joins = select.getJoins();
            if (joins != null && joins.size() > 0) {

                // Joins are mapped on a copy, so returning midway leaves the select's joins
                // untouched.
                MutableList<JoinCondition> joinsCopy = (MutableList<JoinCondition>)joins.clone();

                ColumnReplacer replacer = new ColumnReplacer();
                replacer.initialize(select.getColumns());
                for (int i = 0; i < joinsCopy.size(); i++) {
                    JoinCondition join = joinsCopy.get(i);
                    Expression condition = join.getCondition();

                    // One unmappable join condition abandons the whole rewrite, and the select
                    // stays as it was.
                    if (!replacer.canReplace (condition, null))
                        return;
                    else {
                        Expression replaced = replacer.replace (condition, null);
                        // replace returns the same object when nothing matched.
                        if (replaced != condition) {
                            // replace the value with the new Column
                            joinsCopy.set(i, new JoinCondition (replaced, join.getRight(), join.getJoinType(), join.getAlias()));
                        }
                    }
                }

                select.setJoins(joinsCopy);
            }

            // The columns of the outer select reference the ones from the wrapped select

            MutableList<ColumnExpression> outerColumns = new MutableList<>();
            MutableList<ColumnExpression> innerColumns = new MutableList<>();
            // Each outer column refers by name to the inner column at the same position.
            for (ColumnExpression column : select.getColumns()) {
                innerColumns.add(column);
                outerColumns.add(new ColumnRef(column.getName()));
            }

            // Group the outer select by its columns.
            MutableList<Expression> groupBy = new MutableList<>();
            for (ColumnExpression column : outerColumns)
                groupBy.add(column);

            // Now we will perform the Wrap.
            QueryBlock wrapped = new QueryBlock.Builder(new SelectNode(innerColumns, select.getWhere(), select.getTables(), new MutableList<JoinCondition>(), select.getGroupBy(), select.isGroupByAll(),
                                    select.getFrom(), select.getHaving(), null, null,
                                    null, false, select.getHints()))
                                    .alias(select.getFrom().getAlias())
                                    .build();

            select.setColumns(outerColumns);  // Update the columns on the select to match the parent. SELECT...
            select.setGroupBy(groupBy, select.isGroupByAll());
            select.setFrom(wrapped);  // FROM...
            select.setDistinct(false);
            // Where and having now live in the inner select. Clearing them here keeps them from
            // being applied twice.
            select.setWhere(null);
            select.setHaving(null);

           return;
        }

        // A distinct select without a group by is turned into a group by over its columns
        if (select.isDistinct() && 0 == select.getGroupBy().size() && !QueryInspector.hasWildcard(select.getColumns())) {
            // The empty group-by list is filled in place.
            MutableList<Expression> groupColumns = select.getGroupBy();
            for (ColumnExpression column : select.getColumns()) {
                // Computed columns are grouped by their output name, others by themselves. SELECT
                // DISTINCT a, b+1 AS c becomes GROUP BY a, c.
                if (column.isComputed())
                    groupColumns.add(new ColumnRef(column.getName()));
                else
                    groupColumns.add(column);
            }
            select.setDistinct(false);
            select.setGroupBy(groupColumns, select.isGroupByAll());

        }
    }

    //
    // Maps expressions onto references to the matching columns of the select.
    //
    class ColumnReplacer implements ExpressionReplacer {

        private MutableList<ColumnExpression> columns;
        private ArrayList<String> formattedColumns;
        private ExpressionFormatter formatter;

        public ColumnReplacer () {
            // A failed getInstance leaves formatter null. Then nothing can be replaced, so any
            // join stops the rewrite.
            try {
                this.formatter = ExpressionFormatter.getInstance();
            }catch (Exception e) {}
        }

        /**
         * formattedColumns runs parallel to columns by index. It holds null for non-function
         * columns and for failed formats.
         */
        public void initialize (MutableList<ColumnExpression> selectColumns) {
            columns = selectColumns;
            formattedColumns = new ArrayList<>();
            for (ColumnExpression column : columns) {
                boolean added = false;
                try {
                    if (formatter != null && column instanceof FunctionCall) {
                        formattedColumns.add(formatter.format(column));
                        added = true;
                    }
                } catch (Exception e) {}

                if (!added)
                    formattedColumns.add(null);
            }
        }

        @Override
        public boolean canReplace (Expression expression, Expression parent) {
            if (formatter != null && expression instanceof ColumnExpression) {

                // A reference naming a select column counts as replaceable, and replace then
                // returns it unchanged.
                if (expression instanceof ColumnRef) {
                    ColumnRef reference = (ColumnRef)expression;
                    for (int i =0; i < columns.size(); i++) {
                        ColumnExpression column = columns.get(i);
                        if (ConfigUtil.equalsIgnoreCase(reference.getName(), column.getName())) {
                            return true;
                        }
                    }
                }

                String formatted;
                try {
                    formatted = formatter.format(expression);
                } catch (Exception e) {
                    return false;
                }

                // Matching uses the exact, case-sensitive formatted text of function columns.
                for (int i =0; i < columns.size(); i++) {
                    String formattedColumn = formattedColumns.get(i); // only set for function columns
                    if (!ConfigUtil.isEmpty(formattedColumn) && formatted.equals(formattedColumn))
                        return true;
                }
            }
            return false;
        }

        @Override
        public Expression replace (Expression expression, Expression parent) {
            if (formatter != null && expression instanceof ColumnExpression) {

                String formatted;
                try {
                    formatted = formatter.format(expression);
                } catch (Exception e) {
                    return expression;
                }

                for (int i =0; i < columns.size(); i++) {
                    ColumnExpression column = columns.get(i);
                    String formattedColumn = formattedColumns.get(i);

                    if (!ConfigUtil.isEmpty(formattedColumn) && formatted.equals(formattedColumn)) {
                        // A condition matching a function column becomes a reference to that
                        // column's name.
                        return new ColumnRef(column.getName());
                    }
                }
                return expression;

            }
            return expression;
        }
    }
}
