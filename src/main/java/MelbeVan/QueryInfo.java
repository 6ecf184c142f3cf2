package MelbeVan;

/** What is known of a query beyond its tree; this engine records nothing there yet, rewrites carry it over. */
final class QueryInfo {
}
