package MelbeVan;

/** The statement a transformer works on. */
final class QueryNodeHolder {
    final QueryNode node;

    QueryNodeHolder(QueryNode node) {
        this.node = node;
    }
}
