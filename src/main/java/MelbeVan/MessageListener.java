package MelbeVan;

/** Receives the events of an As4Handler. */
public interface MessageListener extends MessageEvents {
}
