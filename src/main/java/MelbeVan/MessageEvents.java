package MelbeVan;

/** The AS4 server engine's sink: the wrapper that receives its events. */
public interface MessageEvents extends ConnectorListener {
}
