package MelbeVan;

/** Where an error comes from. */
enum ErrorCategory {
    DATA_SOURCE, HTTP, SQL
}
