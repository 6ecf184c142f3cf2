package MelbeVan;

/** Points an outer reference to a computed column of a derived table at that column. */
final class AggregateRewriter {
    private AggregateRewriter() {
    }

    static Expression rewrite(ColumnRef ref, Expression parent, AggregateBuilder builder) {
        return new ColumnBuilder().add(ref).add(builder.block.getName()).build();
    }
}
