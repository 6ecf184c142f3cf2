package MelbeVan;

/** The steps of an OAuth exchange a listener is told of. */
enum OAuthEventType {
    AUTHORIZATION_GRANT
}
