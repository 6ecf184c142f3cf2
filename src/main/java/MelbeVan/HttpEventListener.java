package MelbeVan;

/** Receives the events of a ZendeskApiClient. */
public interface HttpEventListener extends HttpEventHandler {
}
