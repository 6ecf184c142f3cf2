package MelbeVan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a SELECT: reads its FROM items (tables, derived tables, nested-loop joins), filters by WHERE, groups
 * (GROUP BY, aggregates, HAVING), projects the select list, then ORDER BY and LIMIT/OFFSET; UNION [ALL] of two queries.
 */
class SelectExecutor {
    private final ExpressionEvaluator evaluator = new ExpressionEvaluator(this);
    private final ClientSession session;
    private final Logger logger = new Logger();
    /** The query whose only FROM item is read next: its WHERE's column = literal terms go to the table's request. */
    private SelectNode reading;

    SelectExecutor(ClientSession session) {
        this.session = session;
    }

    public QueryResult run(SelectNode node, RowScope outer) throws Exception {
        QueryResult result;
        // The left rows come first, then the right. UNION keeps the first of any rows whose keys
        // match as lowercased text. ORDER BY has no row scopes here, so a key that is not an
        // output column is evaluated once in the outer scope.
        if (node instanceof UnionNode) {
            UnionNode union = (UnionNode) node;
            result = run(union.getLeft(), outer);
            QueryResult right = run(union.getRight(), outer);
            result.rows.addAll(right.rows);
            if (union.getOperator() == SetOperator.UNION) {
                Map<List<String>, Object[]> distinct = new LinkedHashMap<>();
                for (Object[] row : result.rows)
                    distinct.putIfAbsent(key(row), row);
                result.rows.clear();
                result.rows.addAll(distinct.values());
            }
            order(node, result, null, outer);
        } else {
            result = select(node, outer);
        }
        // LIMIT and OFFSET apply after ordering, and to the whole UNION.
        limit(node, result, outer);
        return result;
    }

    private QueryResult select(SelectNode node, RowScope outer) throws Exception {
        if (node.getTables().isEmpty())
            throw new SqlException(1096, "No tables used");
        QueryResult from = null;
        List<String> qualifiers = new ArrayList<>();
        for (QueryBlock block : node.getTables()) {
            // WHERE terms are pushed to the table only when it is the sole FROM item with no
            // joins; otherwise a term could belong to another table.
            reading = node.getTables().size() == 1 && !block.hasJoin() ? node : null;
            QueryResult item = read(block, qualifiers, outer);
            // Several FROM items are cross-joined from left to right.
            from = from == null ? item : join(from, item, qualifiers, JoinType.CROSS, null, outer);
        }
        RowScope scope = new RowScope(qualifiers, from.names, from.tables, outer);
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : from.rows) {
            scope.row = row;
            // A row is kept only when WHERE is TRUE; FALSE or NULL drops it.
            if (node.getWhere() == null || Boolean.TRUE.equals(evaluator.test(node.getWhere(), scope)))
                rows.add(row);
        }

        List<RowScope> scopes = new ArrayList<>();
        if (!node.getGroupBy().isEmpty() || hasAggregate(node)) {
            Map<List<String>, List<Object[]>> groups = new LinkedHashMap<>();
            // Aggregates without GROUP BY form one group of all the rows, even when there are
            // none. So COUNT(*) over no rows still gives one row.
            if (node.getGroupBy().isEmpty())
                groups.put(Collections.emptyList(), rows);
            for (Object[] row : node.getGroupBy().isEmpty() ? new ArrayList<Object[]>() : rows) {
                scope.row = row;
                Object[] key = new Object[node.getGroupBy().size()];
                for (int i = 0; i < key.length; i++)
                    key[i] = evaluator.evaluate(grouping(node, node.getGroupBy().get(i), scope), scope);
                // Group keys compare as lowercased text, so 'A' and 'a' fall into one group, as do
                // 1 and '1'.
                groups.computeIfAbsent(key(key), k -> new ArrayList<>()).add(row);
            }
            for (List<Object[]> group : groups.values()) {
                RowScope g = new RowScope(qualifiers, from.names, from.tables, outer);
                g.group = group;
                // A group's plain columns take the values of its first row, or NULL when the group
                // is empty.
                g.row = group.isEmpty() ? null : group.get(0);
                if (node.getHaving() == null || Boolean.TRUE.equals(evaluator.test(node.getHaving(), g)))
                    scopes.add(g);
            }
        } else {
            for (Object[] row : rows) {
                RowScope r = new RowScope(qualifiers, from.names, from.tables, outer);
                r.row = row;
                if (node.getHaving() == null || Boolean.TRUE.equals(evaluator.test(node.getHaving(), r)))
                    scopes.add(r);
            }
        }

        QueryResult result = new QueryResult();
        for (ColumnExpression column : node.getColumns()) {
            // The optimizer's asterisk expansion must already have replaced '*'.
            if (column instanceof SelectAllColumn)
                throw new SqlException(1064, "'*' must be expanded to the table's columns");
            result.names.add(column.getName());
            result.tables.add(column instanceof ColumnRef && ((ColumnRef) column).getTable() != null
                ? ((ColumnRef) column).getTable().getName() : "");
        }
        // The map is keyed by array identity, so a row still finds its scope after the sort
        // reorders the rows.
        Map<Object[], RowScope> scopeOf = new IdentityHashMap<>();
        for (RowScope s : scopes) {
            Object[] out = new Object[node.getColumns().size()];
            for (int i = 0; i < out.length; i++)
                out[i] = evaluator.evaluate(node.getColumns().get(i), s);
            result.rows.add(out);
            scopeOf.put(out, s);
        }
        order(node, result, scopes, outer);
        for (int i = 0; i < node.getColumns().size(); i++) // a function that is not streamable (_ROW_NUMBER_) runs on the ordered rows
            if (node.getColumns().get(i) instanceof FunctionCall && !FunctionRegistry.isStreamable(((FunctionCall) node.getColumns().get(i)).getFunctionName()))
                for (int r = 0; r < result.rows.size(); r++) {
                    // Row numbers are 1-based positions after ORDER BY and before OFFSET drops any
                    // rows. Resetting to -1 afterwards ends that mode.
                    evaluator.rowNumber = r + 1;
                    result.rows.get(r)[i] = evaluator.evaluate(node.getColumns().get(i), scopeOf.get(result.rows.get(r)));
                }
        evaluator.rowNumber = -1;
        return result;
    }

    /** Reads one FROM item with the joins that follow it as rows, adding the qualifier of each of its columns. */
    private QueryResult read(QueryBlock block, List<String> qualifiers, RowScope outer) throws Exception {
        List<String> names = new ArrayList<>();
        QueryResult result = readItem(block, names, outer);
        // Follows the join chain to the right. The names of each side are appended in order, so
        // they stay aligned with the joined columns.
        for (QueryBlock b = block; b.hasJoin(); b = b.getJoin().getRight()) {
            JoinCondition join = b.getJoin();
            report(ExecutionStep.EXECUTING_JOIN, join.getJoinType() + " JOIN " + join.getRight().getName());
            QueryResult right = readItem(join.getRight(), names, outer);
            result = join(result, right, names, join.getJoinType(), join.getCondition(), outer);
        }
        // Appended only once the whole chain is read, so the caller's qualifiers line up with this
        // item's columns.
        qualifiers.addAll(names);
        return result;
    }

    /**
     * Reads a FROM item alone: a parenthesised join, a derived table (its alias qualifies its columns, which keep
     * the tables they came from), DUAL, a temporary table (Name#TEMP) of the connection or a table.
     */
    private QueryResult readItem(QueryBlock block, List<String> qualifiers, RowScope outer) throws Exception {
        QueryResult result = new QueryResult();
        if (block.isNested()) {
            result = read(block.getInner(), qualifiers, outer);
        } else if (block.isSubquery()) {
            report(ExecutionStep.SUBQUERY_EXECUTION, block.getSelect());
            result = run(block.getSelect(), outer);
            // Every column of a derived table is qualified by the table's alias.
            for (int i = 0; i < result.names.size(); i++)
                qualifiers.add(block.getAlias());
        } else if (block.getSchema() == null && DummyTableVisitor.DUAL.equalsIgnoreCase(block.getTableName())) {
            // DUAL gives one row with no columns, so a select of constants yields exactly one row.
            result.rows.add(new Object[0]);
        } else if (ConfigUtil.endsWith(block.getTableName(), "#TEMP", true)) {
            result = TempTableReader.read(session.currentDatabase().open().getConnection(), block.getTableName());
            result.names.forEach(name -> qualifiers.add(block.getName()));
        } else {
            result = readTable(block, qualifiers);
        }
        // Pads tables to the length of names; join and RowScope rely on the two lists having equal
        // length.
        while (result.tables.size() < result.names.size())
            result.tables.add(null);
        return result;
    }

    /**
     * A nested-loop join of two row sets (qualifiers: the columns' of both): the pairs the condition holds for (all
     * without one), and for LEFT or RIGHT the unmatched rows of that side (of both for FULL) with NULLs.
     */
    private QueryResult join(QueryResult left, QueryResult right, List<String> qualifiers, JoinType type,
            Expression condition, RowScope outer) throws Exception {
        QueryResult result = new QueryResult();
        result.names.addAll(left.names);
        result.names.addAll(right.names);
        result.tables.addAll(left.tables);
        result.tables.addAll(right.tables);
        RowScope scope = new RowScope(qualifiers, result.names, result.tables, outer);
        // Marks each right row that any left row matched, for the RIGHT and FULL passes below.
        boolean[] matched = new boolean[right.rows.size()];
        for (Object[] l : left.rows) {
            boolean any = false;
            for (int i = 0; i < right.rows.size(); i++) {
                scope.row = concat(l, right.rows.get(i));
                // The condition must be TRUE, and NULL is no match. Without a condition, every
                // pair is kept.
                if (condition == null || Boolean.TRUE.equals(evaluator.evaluate(condition, scope))) {
                    result.rows.add(scope.row);
                    any = matched[i] = true;
                }
            }
            if (!any && (type == JoinType.LEFT || type == JoinType.FULL))
                result.rows.add(concat(l, new Object[right.names.size()]));
        }
        for (int i = 0; i < matched.length; i++)
            if (!matched[i] && (type == JoinType.RIGHT || type == JoinType.FULL))
                result.rows.add(concat(new Object[left.names.size()], right.rows.get(i)));
        return result;
    }

    /** Reports a step of the execution to the log (level 3). */
    private void report(ExecutionStep step, Object what) {
        logger.log(3, session.getThreadId(), step.getDescription() + ": " + what);
    }

    /**
     * Reads a table of its database (the session's current one where none is named) through ResultSetBuilder's
     * cursor; a query of only COUNT(*) reads just the number of rows where the table's request can count.
     */
    private QueryResult readTable(QueryBlock block, List<String> qualifiers) throws Exception {
        Database db = block.getSchema() == null ? session.currentDatabase()
            : session.getServer().catalog.getDatabase(block.getSchema());
        if (db == null)
            throw ExecutionEngine.unknownDatabase(block.getSchema());
        TableSchema schema = TableSchema.load(db.open(), block.getTableName());
        if (schema == null)
            throw new SqlException(1146, Messages.format("Table '{0}.{1}' doesn't exist", db.getName(), block.getTableName()));
        SelectNode query = reading;
        // Cleared at once, so that tables read later in this query do not receive this query's
        // WHERE.
        reading = null;
        Condition where = query == null ? null : query.getWhere();
        pushCriteria(where, block, schema);
        // A count-only read needs a single unjoined table, no WHERE, GROUP BY or HAVING, and
        // nothing but COUNT(*) in the select list, as in SELECT COUNT(*) FROM t.
        boolean countOnly = query != null && where == null && query.getGroupBy().isEmpty() && query.getHaving() == null;
        for (ColumnExpression c : countOnly ? query.getColumns() : new ArrayList<ColumnExpression>())
            countOnly &= c instanceof AggregateExpression && "COUNT".equals(((AggregateExpression) c).getFunctionName())
                && ((AggregateExpression) c).getArguments().size() == 1 && ((AggregateExpression) c).getArguments().get(0) instanceof SelectAllColumn;
        RowStream cursor = countOnly ? new TableCursor(schema, schema.getConnection().newRequest(), true)
            : new ResultSetBuilder(new QueryContext(db.getName(), block.getAlias()), schema).execute(new QueryRequest(where));
        QueryResult result = new QueryResult();
        ColumnInfo[] columns = schema.getColumns();
        for (ColumnInfo column : columns) {
            result.names.add(column.getColumnName());
            qualifiers.add(block.getName());
        }
        while (cursor.next()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++)
                row[i] = cursor.getObject(i);
            result.rows.add(row);
        }
        cursor.close();
        return result;
    }

    /** Gives the table the values its query's AND-ed "column = literal" terms set its columns to, and the ids of an IN list of ids. */
    private static void pushCriteria(Condition where, QueryBlock block, TableSchema schema) {
        // AND terms are pushed one by one. An OR falls through to the else branch, where values
        // joins the ids of an IN list.
        if (where instanceof BinaryCondition && ((BinaryCondition) where).and) {
            pushCriteria(((BinaryCondition) where).getLeft(), block, schema);
            pushCriteria(((BinaryCondition) where).getRight(), block, schema);
        } else {
            for (ColumnInfo c : schema.getColumns()) {
                String value = values(where, block, c.getColumnName());
                // A single comparison sets any column. A joined OR list, such as Id = 1 OR Id = 2
                // giving "1,2", is kept only for Id.
                if (value != null && (where instanceof Comparison || c.getColumnName().equalsIgnoreCase("Id")))
                    schema.criteria.set(c.getColumnName(), value);
            }
        }
    }

    /** The literal a "column = literal" term on the table gives the column, or those of an OR of such terms (an IN list) joined by commas; else null. */
    private static String values(Condition where, QueryBlock block, String name) {
        if (where instanceof BinaryCondition && !((BinaryCondition) where).and) {
            String left = values(((BinaryCondition) where).getLeft(), block, name), right = values(((BinaryCondition) where).getRight(), block, name);
            // Both sides must give this column a value. For example, Id = 1 OR Name = 'x' gives
            // null.
            return left == null || right == null ? null : left + "," + right;
        }
        if (!(where instanceof Comparison) || ((Comparison) where).getOperator() != ComparisonOperator.EQ
                || !(((Comparison) where).getLeft() instanceof ColumnRef) || !(((Comparison) where).getRight() instanceof LiteralValue))
            return null;
        ColumnRef column = (ColumnRef) ((Comparison) where).getLeft();
        LiteralValue value = (LiteralValue) ((Comparison) where).getRight();
        // A NULL literal gives nothing. A qualified column must name this block, and the value is
        // the literal's text as written.
        return value.getValue() != null && column.getColumnName().equalsIgnoreCase(name)
            && (column.getTable() == null || column.getTable().getName().equalsIgnoreCase(block.getName())) ? value.getText() : null;
    }

    private static Object[] concat(Object[] l, Object[] r) {
        // Builds a new array, so neither input row is changed.
        Object[] row = Arrays.copyOf(l, l.length + r.length);
        System.arraycopy(r, 0, row, l.length, r.length);
        return row;
    }

    /** A GROUP BY name no FROM column has but a select-list item gives (its alias or text): that item, as MySQL takes it. */
    private static Expression grouping(SelectNode node, Expression e, RowScope scope) {
        // Only an unqualified name that no FROM column has is looked up among the select-list
        // names.
        if (e instanceof ColumnRef && ((ColumnRef) e).getTable() == null && scope.indexOf((ColumnRef) e) < 0)
            for (ColumnExpression c : node.getColumns())
                if (c.getName().equalsIgnoreCase(((ColumnRef) e).getColumnName()))
                    return c;
        return e;
    }

    static boolean hasAggregate(SelectNode node) {
        for (ColumnExpression c : node.getColumns())
            if (isAggregate(c))
                return true;
        // An aggregate in HAVING alone is enough to make the query grouped.
        return isAggregate(node.getHaving());
    }

    static boolean isAggregate(Expression e) {
        if (e instanceof FunctionCall && FunctionRegistry.isAggregate(((FunctionCall) e).getFunctionName()))
            return true;
        // Recurses into sub-expressions, so COUNT(x) + 1 counts as an aggregate.
        for (Expression part : QueryTreeUtil.parts(e))
            if (isAggregate(part))
                return true;
        return false;
    }

    /**
     * Sorts by ORDER BY. A key naming an output column (or its position) sorts by that column; others are
     * evaluated in the row's scope (none for a UNION).
     */
    private void order(SelectNode node, QueryResult result, List<RowScope> scopes, RowScope outer) throws Exception {
        List<OrderByItem> items = node.getOrderBy();
        if (items.isEmpty())
            return;
        report(ExecutionStep.SORTING, items.size() + " key(s), " + result.rows.size() + " row(s)");
        List<Object[]> keyed = new ArrayList<>();
        for (int r = 0; r < result.rows.size(); r++) {
            // The last slot carries the row itself through the sort.
            Object[] keys = new Object[items.size() + 1];
            for (int k = 0; k < items.size(); k++) {
                Expression e = items.get(k).expression;
                int column = outputColumn(e, result);
                // A key that is an output column reads the projected value. Any other key is
                // evaluated in the row's scope, or in the outer scope for a UNION.
                keys[k] = column >= 0 ? result.rows.get(r)[column]
                    : evaluator.evaluate(e, scopes == null ? outer : scopes.get(r));
            }
            keys[items.size()] = result.rows.get(r);
            keyed.add(keys);
        }
        // List.sort is stable, so rows whose keys are equal keep their earlier order.
        keyed.sort((a, b) -> {
            for (int k = 0; k < items.size(); k++) {
                Integer c = ExpressionEvaluator.compare(a[k], b[k]);
                // When compare gives no answer, a NULL sorts before a value in ascending order and
                // after it in descending order.
                int cmp = c != null ? c : a[k] == null ? (b[k] == null ? 0 : -1) : 1;
                if (cmp != 0)
                    return items.get(k).descending ? -cmp : cmp;
            }
            return 0;
        });
        result.rows.clear();
        for (Object[] keys : keyed)
            result.rows.add((Object[]) keys[items.size()]);
    }

    private static int outputColumn(Expression e, QueryResult result) {
        // A number is a 1-based column position: ORDER BY 2 sorts by index 1.
        if (e instanceof LiteralValue && ((LiteralValue) e).getType() == TokenType.NUMBER)
            return Integer.parseInt(((LiteralValue) e).getText()) - 1;
        if (e instanceof ColumnRef && ((ColumnRef) e).getTable() == null)
            for (int i = 0; i < result.names.size(); i++)
                if (result.names.get(i).equalsIgnoreCase(((ColumnRef) e).getColumnName()))
                    return i;
        return -1;
    }

    private void limit(SelectNode node, QueryResult result, RowScope outer) throws Exception {
        if (node.getLimit() == null && node.getOffset() == null)
            return;
        // OFFSET and LIMIT are evaluated in the outer scope; without LIMIT, every row is taken.
        int offset = node.getOffset() == null ? 0 : ValueConverter.toInt(evaluator.evaluate(node.getOffset(), outer), 0);
        int limit = node.getLimit() == null ? Integer.MAX_VALUE
            : ValueConverter.toInt(evaluator.evaluate(node.getLimit(), outer), 0);
        // The sum is computed as a long so that offset plus Integer.MAX_VALUE does not overflow.
        // With 5 rows, OFFSET 3 LIMIT 10 keeps rows 3 and 4, and OFFSET 8 keeps none. The range is
        // copied because rows is cleared next.
        List<Object[]> kept = new ArrayList<>(result.rows.subList(Math.min(offset, result.rows.size()),
            (int) Math.min((long) offset + limit, result.rows.size())));
        result.rows.clear();
        result.rows.addAll(kept);
    }

    /**
     * NULL stays null, so NULLs count as equal when deduplicating and grouping. Other values
     * compare as lowercased text.
     */
    private static List<String> key(Object[] values) {
        List<String> key = new ArrayList<>();
        for (Object v : values)
            key.add(v == null ? null : ExpressionEvaluator.text(v).toLowerCase());
        return key;
    }
}
