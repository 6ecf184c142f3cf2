package MelbeVan;

/** Receives the events of a StreamCipherWrapper. */
public interface CipherEventListener extends CipherEventSink {
}
