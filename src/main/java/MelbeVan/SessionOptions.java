package MelbeVan;

/// <summary>
/// Options for session
/// </summary>
class SessionOptions extends AmqpValue {

	/// <summary>
	/// Gets the long value
	/// </summary>
	/// <returns>The value, or 0 when unset</returns>
	public long getLong() {
		// Field 0 holds the long value; unset gives 0.
		return asLong(getField(0), 0L);
	}

	/// <summary>
	/// Gets the tagged values
	/// </summary>
	/// <returns>Tagged values</returns>
	public TaggedValue getOptions() {
		return TaggedValue.wrap(getField(2));
	}

	/// <summary>
	/// Sets the long value
	/// </summary>
	/// <param name="value">The value</param>
	public void setLong(long value) {
		// Field indexes 0 (long), 1 (flag) and 2 (options) must stay in step with the getters.
		setField(longValue((value)), 0);
	}

	/// <summary>
	/// Sets a flag
	/// </summary>
	/// <param name="value">True for set, false for not</param>
	public void setFlag(boolean value) {
		// Written to field 1; no getter reads it here.
		setField(booleanValue(value), 1);
	}

	/// <summary>
	/// Constructor that sets default options
	/// </summary>
	public SessionOptions() {
		setDescriptor(createDescriptor(22L));
		setTypeCode(192);
	}
}
