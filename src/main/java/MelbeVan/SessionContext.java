package MelbeVan;

/** What a session is working on: the logged-in account and the current database. */
class SessionContext {
    Account account;
    Database database;
}
