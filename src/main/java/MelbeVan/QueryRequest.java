package MelbeVan;

/** A read of one table: the condition of its query that the table's rows are read for (null: all rows). */
class QueryRequest {
    private final Condition statement;

    QueryRequest(Condition statement) {
        this.statement = statement;
    }

    public Condition getStatement() {
        return statement;
    }

    /** The condition as SQL text, "" for none. */
    public static String toText(Condition statement) {
        return statement == null ? "" : "WHERE " + ExpressionFormatter.getInstance().format(statement);
    }
}
