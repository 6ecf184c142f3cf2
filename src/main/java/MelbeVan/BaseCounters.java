package MelbeVan;

/** The plain base of StatementCounters and AbstractSearchParams. */
class BaseCounters {
}
