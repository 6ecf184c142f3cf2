package MelbeVan;

/** The kind of a request on a table. */
enum OperationType {
    SELECT, INSERT, UPDATE, DELETE, EXEC, SP
}
