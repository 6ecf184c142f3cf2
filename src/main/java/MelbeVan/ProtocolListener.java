package MelbeVan;

/** Receives the events of a ProtocolAdapter. */
public interface ProtocolListener extends ProtocolEvents {
}
