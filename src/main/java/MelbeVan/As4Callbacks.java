package MelbeVan;

/** The AS4 client engine's sink: the wrapper that receives its events. */
public interface As4Callbacks extends As4Listener {
}
