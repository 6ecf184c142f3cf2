package MelbeVan;

/**
 * Resolves the other type of a pair of types.
 *
 */
class PairedTypeResolver {

	/** The first data type. */
	final DataType first;

	/** The second data type. */
	final DataType second;

	/**
	 * Ctor.
	 * @param first The first data type
	 * @param second The second data type.
	 */
	public PairedTypeResolver(final DataType first, final DataType second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Fetches the counterpart of the specified type within the pair.
	 * @param type The type to look up.
	 * @return The other type of the pair, or null if the type is not part of it.
	 */
	public DataType getCounterpart(final DataType type) {
		// first is tested first, so when both types match, second is returned. A type that matches
		// neither gives null.
		if (DataTypes.isSameType(type, first))
			return second;
		else if (DataTypes.isSameType(type, second))
			return first;

		return null;
	}
}
