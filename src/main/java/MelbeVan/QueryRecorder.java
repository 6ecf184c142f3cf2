package MelbeVan;

/** Records the statements run on a schema in the log. */
class QueryRecorder {
    private final int sessionId;

    QueryRecorder(int sessionId) {
        this.sessionId = sessionId;
    }

    public void record(SqlStatement statement) {
        new Logger().log(2, sessionId, "On " + statement.getSchema() + ": " + statement.getObjectName());
    }
}
