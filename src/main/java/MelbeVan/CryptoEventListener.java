package MelbeVan;

/** Receives the cipher events of a CryptoWrapper. */
public interface CryptoEventListener extends CryptoEventSink {
}
