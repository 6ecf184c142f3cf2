package MelbeVan;

/** Told of the steps of an OAuth exchange. */
interface OAuthEventListener {
    void onEvent(OAuthConfig config, OAuthEventType type);
}
