package MelbeVan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves WHERE criteria into joins: in a chain of inner and cross joins, a conjunct of WHERE that compares columns
 * of two or more items (all qualified) joins the last of them, which becomes an inner join on it.
 */
final class JoinCriteriaOptimizer extends QueryVisitor {
    JoinCriteriaOptimizer(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(QueryNode node, QueryContext context, ScopeStack scope) {
        SelectNode select = (SelectNode) node;
        MutableList<JoinCondition> joins = select.getJoins();
        if (joins.isEmpty() || select.getWhere() == null)
            return;
        List<Set<String>> names = new ArrayList<>();
        names.add(names(select.getFrom(), new HashSet<>()));
        for (JoinCondition j : joins) {
            if (j.getJoinType() != JoinType.INNER && j.getJoinType() != JoinType.CROSS)
                return;
            names.add(names(j.getRight(), new HashSet<>()));
        }
        List<Condition> conjuncts = new ArrayList<>();
        conjuncts(select.getWhere(), conjuncts);
        Condition where = null;
        for (Condition c : conjuncts) {
            Set<Integer> used = new HashSet<>();
            int last = lastItem(c, names, used);
            if (last < 1 || used.size() < 2) {
                where = where == null ? c : new BinaryCondition(where, true, c);
                continue;
            }
            JoinCondition j = joins.get(last - 1);
            Condition on = j.getCondition() == null ? c : new BinaryCondition((Condition) j.getCondition(), true, c);
            joins.set(last - 1, new JoinCondition(on, j.getRight(), JoinType.INNER, j.getAlias()));
        }
        select.setJoins(joins);
        select.setWhere(where);
    }

    private static void conjuncts(Condition c, List<Condition> found) {
        if (c instanceof BinaryCondition && ((BinaryCondition) c).and) {
            conjuncts(((BinaryCondition) c).getLeft(), found);
            conjuncts(((BinaryCondition) c).getRight(), found);
        } else {
            found.add(c);
        }
    }

    /** The names (alias or table) a FROM item's columns are qualified by. */
    private static Set<String> names(QueryBlock block, Set<String> names) {
        if (!block.isNested() && block.getName() != null)
            names.add(block.getName().toLowerCase());
        for (QueryBlock b = block.getInner(); b != null; b = b.hasJoin() ? b.getJoin().getRight() : null)
            names(b, names);
        return names;
    }

    /** The position of the last item whose columns the expression uses, adding the items used; -1 when it can not tell. */
    private static int lastItem(Expression e, List<Set<String>> names, Set<Integer> used) {
        if (e instanceof SubqueryExpression || e instanceof SubqueryCondition || e instanceof QuantifiedCondition)
            return -1;
        if (e instanceof ColumnRef) {
            QueryBlock t = ((ColumnRef) e).getTable();
            for (int i = 0; t != null && i < names.size(); i++)
                if (names.get(i).contains(t.getName().toLowerCase())) {
                    used.add(i);
                    return i;
                }
            return -1;
        }
        int last = 0;
        for (Expression part : QueryTreeUtil.parts(e)) {
            if (part == null)
                continue;
            int i = lastItem(part, names, used);
            if (i < 0)
                return -1;
            last = Math.max(last, i);
        }
        return last;
    }
}
