package MelbeVan;

/** A scalar subquery: {@code (SELECT ...)} giving one value. */
class SubqueryExpression extends ColumnExpression {
    private final SubqueryNode query;

    SubqueryExpression(SubqueryNode query) {
        this.query = query;
    }

    public SubqueryNode getQuery() {
        return query;
    }
}
