package MelbeVan;

/** Hints for a table or join (index hints); this engine's SQL has none, copies of blocks and joins carry them over. */
final class QueryHints {
}
