package MelbeVan;

/** Receives the events of a DelegatingEventListener (MQTT). */
public interface SessionEventHandler extends SessionListener {
}
