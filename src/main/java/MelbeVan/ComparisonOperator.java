/*
 * Lists the comparison operators, each holding the SQL text it is written as. Multiword forms such
 * as IS NOT DISTINCT FROM are single entries.
 */
package MelbeVan;

/** The operators of a {@link Comparison}. */
enum ComparisonOperator {
    EQ("="), NE("<>"), LT("<"), LE("<="), GT(">"), GE(">="), LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IS("IS"),
    IS_NOT("IS NOT"), IS_DISTINCT_FROM("IS DISTINCT FROM"), IS_NOT_DISTINCT_FROM("IS NOT DISTINCT FROM");

    final String text;

    ComparisonOperator(String text) {
        this.text = text;
    }
}
