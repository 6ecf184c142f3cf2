package MelbeVan;

import java.util.List;

/** {@code UPDATE table SET column = value, ... [WHERE condition]}. */
class UpdateNode extends QueryNode {
    final QueryBlock table;
    final List<String> columns;
    final List<Expression> values;
    final Condition where;

    UpdateNode(QueryBlock table, List<String> columns, List<Expression> values, Condition where) {
        super(null);
        this.table = table;
        this.columns = columns;
        this.values = values;
        this.where = where;
    }

    @Override
    public QueryBlock getBlock() {
        return table;
    }

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        return new UpdateNode(table, columns, values, where);
    }
}
