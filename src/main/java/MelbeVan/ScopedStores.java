package MelbeVan;

class ScopedStores {

	/** Flag which indicates whether the cache is enabled. */
	public boolean enabled;

	/** Flag which indicates whether the cache in active. */
	public boolean active;

	/** Global collection of streams. */
	public StreamStore globalStore;

	/** Local collection of streams. */
	public StreamStore localStore;

	/** Stream reader. */
	public StreamReader reader;

	/** Stream writer. */
	public StreamWriter writer;

	/** A static block of memory for streaming data */
	public static byte[] buffer = null;

	/** Cache settings */
	public CacheSettings cache;

	/**
	 * Fetches the stream store that corresponds to the specified scope of
	 * variable <code>name</code>.
	 *
	 * @return The reference of the stream store that corresponds to the
	 *         specified level of scope.
	 */
	public StreamStore selectStore(final String name) {
		// Only the name GLOBAL, in any letter case, selects the global store. Null or any other
		// name gives the local store.
		if ((name != null) && name.equalsIgnoreCase("GLOBAL"))
			return globalStore;
		else
			return localStore;
	}
}
