package MelbeVan;

/** The statement a validation looks at. */
final class NodeContext {
    final QueryNode node;

    NodeContext(QueryNode node) {
        this.node = node;
    }
}
