package MelbeVan;

/**
 * Default provider implementation.
 */
public class DefaultProvider extends ProviderBase {

	/**
	 * A blank ctor.
	 */
	public DefaultProvider() {
		// Chains to the overload with no super provider.
		this(null);
	}

	/**
	 * Overloaded ctor.
	 * 
	 * @param super_provider
	 *            The supported provider
	 */
	public DefaultProvider(Provider super_provider) {
		super(super_provider);
	}
}
