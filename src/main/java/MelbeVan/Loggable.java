package MelbeVan;

/** A component that keeps a log. */
public interface Loggable {
}
