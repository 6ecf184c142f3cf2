package MelbeVan;

/** The derived table whose computed columns outer references are pointed at. */
final class AggregateBuilder {
    final QueryBlock block;

    AggregateBuilder(QueryBlock block) {
        this.block = block;
    }
}
