package MelbeVan;

/** A provider of a provider chain. */
public interface Provider {
}
