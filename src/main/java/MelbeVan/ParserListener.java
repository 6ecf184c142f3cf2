package MelbeVan;

/** Receives the events of a ParserAdapter. */
public interface ParserListener extends ParserCallback {
}
