/*
 * Holds one outcome value whose kind is selected by state: encode turns states 0 to 3 into
 * descriptors 0x24 to 0x27 plus that kind's fields, and getDeliveryState maps a descriptor back to
 * the same number. The setters fill only private fields, and only while setInEventHandler(true) is
 * in force; the getters instead read the encoded fields and return defaults when the descriptor is
 * of another kind. copyFrom marks the value as copied, so a following encode leaves the copied
 * content alone, and clear restores every field's default.
 */
package MelbeVan;

class ModifiedOrRejectedOutcome extends AmqpValue {

	/** */
	private String rejectErrorCondition = "";
	
	/** */
	private String rejectErrorDescription = "";

	/** */
	private boolean modifiedDeliveryFailed = false;

	/** */
	private boolean modifiedUndeliverableHere = false;	
	
	/** */
	private String modifiedMessageAnnotations = "";
	
	/** */
	private int state = 0;

	/** */
	private boolean inEventHandler = false;

	/**
	 * Maps the descriptor code to the delivery state.
	 * 
	 */
	public int getDeliveryState() {
		final long descriptor = getDescriptorCode();

		// 0x23 maps to 4, which encode never writes, and any unknown code gives -1.
		switch ((int) descriptor) {
			case 0x23:
				return 4;
			case 0x24:
				return 0;
			case 0x25:
				return 1;
			case 0x26:
				return 2;
			case 0x27:
				return 3;
			default:
				return -1;
		}
	}
		
	/**
	 * 
	 */
	@Override
	public byte[] encode() {
		
		// States 0 and 2 encode just a descriptor and states 1 and 3 also fill fields; any other
		// state, such as -1 after copyFrom, encodes the current content unchanged.
		switch (state) {
			case 0:
			{
				setDescriptor(createDescriptor(0x24L));
				setTypeCode(0x45);	
				
				break;
			}
			case 1:
			{
				setDescriptor(createDescriptor(0x25L));
				setTypeCode(0xc0);
				// Condition and description travel together in field 0, which
				// getRejectErrorCondition and getRejectErrorDescription both unwrap.
				setField(new TaggedValue(rejectErrorCondition, rejectErrorDescription), 0);
				break;
			}
			case 2:
			{
				setDescriptor(createDescriptor(0x26L));
				setTypeCode(0x45);
				break;
			}			
			case 3:
			{
				setDescriptor(createDescriptor(0x27L));
				setTypeCode(0xc0);
				setField(booleanValue(modifiedDeliveryFailed), 0);
				setField(booleanValue(modifiedUndeliverableHere), 1);
				// Annotations are optional: an empty string leaves field 2 unset, while non-empty
				// text that does not parse as valid JSON fails the encode with error 202.
				if (!ConfigUtil.isEmpty(modifiedMessageAnnotations)){
					
					AmqpValue anno = new AmqpValue();
					anno.parseJson(modifiedMessageAnnotations);
					
					if (anno.isValid())
						setField(anno, 2);
					else
						throw new SqlException(
							202,
							"Invalid JSON supplied for modified message annotations.");

				}
				break;
			}
			default:
				break;
		}

		return super.encode();
	}

	/**
	 * 
	 * @param rejectErrorCondition
	 */
	public void setRejectErrorCondition(final String rejectErrorCondition) {
		requireEventHandler("RejectErrorCondition");
		this.rejectErrorCondition = rejectErrorCondition;
	}
	
	/**
	 * 
	 * @param rejectErrorDescription
	 */
	public void setRejectErrorDescription(final String rejectErrorDescription) {
		requireEventHandler("RejectErrorDescription");
		this.rejectErrorDescription = rejectErrorDescription;
	}
	
	/**
	 * 
	 * @param modifiedDeliveryFailed
	 */
	public void setModifiedDeliveryFailed(final boolean modifiedDeliveryFailed) {
		requireEventHandler("ModifiedDeliveryFailed");
		this.modifiedDeliveryFailed = modifiedDeliveryFailed;
	}
	
	/**
	 * 
	 * @param modifiedUndeliverableHere
	 */
	public void setModifiedUndeliverableHere(final boolean modifiedUndeliverableHere) {
		requireEventHandler("ModifiedUndeliverableHere");
		this.modifiedUndeliverableHere = modifiedUndeliverableHere;
	}
	
	/**
	 * 
	 * @param modifiedMessageAnnotations
	 */
	public void setModifiedMessageAnnotations(final String modifiedMessageAnnotations) {
		requireEventHandler("ModifiedMessageAnnotations");
		this.modifiedMessageAnnotations = modifiedMessageAnnotations;
	}

	/** A copy encodes as copied, not from this outcome's own settings. */
	@Override
	public void copyFrom(AmqpValue other) {
		super.copyFrom(other);
		state = -1;
	}

	/**
	 * 
	 * @param state
	 */
	public void setState(final int state) {
		this.state = state;
	}
	
	/**
	 * 
	 */
	public String getRejectErrorCondition() {		
		// Reads back the decoded field, not the value given to the setter, so this returns ""
		// unless the current descriptor is 0x25.
		if (getDeliveryState() != 1)
			return "";
		
		TaggedValue tv = 
			TaggedValue.wrap(getField(0));
		
		if (tv == null)
			return "";
		
		return tv.getName();
	}
	
	/**
	 * 
	 */
	public String getRejectErrorDescription() {
		if (getDeliveryState() != 1)
			return "";
		
		TaggedValue tv = 
			TaggedValue.wrap(getField(0));
		
		if (tv == null)
			return "";
		
		return tv.getDescription();
	}
	
	/**
	 * 
	 */
	public boolean getModifiedDeliveryFailed() {
		
		if (getDeliveryState() != 3)
			return false;
		
		return getField(0).getBooleanValue();
	}
	
	/**
	 * 
	 */
	public boolean getModifiedUndeliverableHere() {
		
		if (getDeliveryState() != 3)
			return false;
		
		return getField(1).getBooleanValue();
	}
	
	/**
	 * 
	 */
	public String getModifiedMessageAnnotations(boolean inParts) {
		
		if (getDeliveryState() != 3)
			return "";
		
		return getField(2).toJson(inParts);
	}

	/**
	 * 
	 * @param inEventHandler
	 */
	public void setInEventHandler(final boolean inEventHandler) {
		this.inEventHandler = inEventHandler;
	}
	
	/**
	 * 
	 * @param propertyName
	 */
	private void requireEventHandler(final String propertyName) {	
		// Guards every setter: outside the window opened by setInEventHandler(true), the write
		// fails with error 606 naming the property.
		if (!inEventHandler)
			throw new SqlException(	
				606,
				propertyName + " cannot be set outside of the MessageIn event handler.");
	}
	
	
	/**
	 *
	 */
	@Override
	public void clear() {
		super.clear();
		rejectErrorCondition = "";
		rejectErrorDescription = "";
		modifiedDeliveryFailed = false;
		modifiedUndeliverableHere = false;
		modifiedMessageAnnotations = "";
		state = 0;
		// inEventHandler also returns to false, so setters fail again until the handler window is
		// reopened.
		inEventHandler = false;
	}
}
