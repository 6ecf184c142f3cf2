package MelbeVan;

/** What a log line is about. */
enum LogCategory {
    OAUTH
}
