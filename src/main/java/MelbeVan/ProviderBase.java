package MelbeVan;

/** A node of a provider chain; nothing asks it for the provider it was given. */
public class ProviderBase implements Provider {
    /**
     * Takes the provider that comes before this node in the chain.
     */
    public ProviderBase(Provider parent) {
    }
}
