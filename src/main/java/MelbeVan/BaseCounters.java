package MelbeVan;

/** The plain base of StatementCounters and AbstractSearchParams. */
abstract class BaseCounters {
}
