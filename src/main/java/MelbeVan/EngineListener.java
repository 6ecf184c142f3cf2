package MelbeVan;

/** Receives the events of an EngineWrapper. */
public interface EngineListener extends EngineEventHandler {
}
