package MelbeVan;

/** A node of a provider chain: it stands on the provider it was given, if any. */
public class ProviderBase implements Provider {
    protected final Provider parent;

    public ProviderBase(Provider parent) {
        this.parent = parent;
    }
}
