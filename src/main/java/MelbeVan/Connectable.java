package MelbeVan;

/** A component that connects to a server. */
public interface Connectable {
}
