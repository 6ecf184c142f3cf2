package MelbeVan;

/**
 * NamedStringRecord
 * <p/>
 * Holds a text value in field 0 and optional secondary and tertiary strings
 * in fields 6 and 7.
 */
class NamedStringRecord extends AmqpValue  {

	public NamedStringRecord()  {
		this.setDescriptor(createDescriptor(115L)); // 's'
		this.setTypeCode(0xC0);
	}

	/**
	 * Returns the text held in field 0, or an empty string if it is missing.
	 */
	public String getText(boolean errorIfNull)  {
		AmqpValue text = getField(0);

		// An absent field and value type 0x40 both read as "", so callers cannot tell them apart.
		if (text == null || text.getValueType() == 0x40)  {
			// Default.
			return "";
		}
		else if (text.getValueType() == 0xA1 || text.getValueType() == 0xB1)  {
			return text.getLanguageText();
		}
		else  {
			return text.toText(errorIfNull);
		}
	}

	/**
	 * Gets the secondary text held in field 6.
	 * 
	 * @return The secondary text, or an empty string.
	 */
	public String getSecondaryText()  {
		return readText(getField(6), "");
	}

	/**
	 * Gets the tertiary text held in field 7.
	 * 
	 * @return The tertiary text, or an empty string.
	 */
	public String getTertiaryText()  {
		return readText(getField(7), "");
	}

	/**
	 * Sets the text in field 0; an empty value clears it.
	 * 
	 * @param value - The text.
	 */
	public void setText(String value)  {
		// An empty value clears the field, so getText still returns "". Field 0 is written as a
		// string value, while fields 6 and 7 are written as symbols.
		setField(ConfigUtil.isEmpty(value) ? null : stringValue(value), 0);
	}

	/**
	 * Sets the secondary text in field 6; an empty value clears it.
	 * 
	 * @param value - The secondary text.
	 */
	public void setSecondaryText(String value)  {
		setField(ConfigUtil.isEmpty(value) ? null : symbolValue(value), 6);
	}

	/**
	 * Sets the tertiary text in field 7; an empty value clears it.
	 * 
	 * @param value - The tertiary text.
	 */
	public void setTertiaryText(String value)  {
		setField(ConfigUtil.isEmpty(value) ? null : symbolValue(value), 7);
	}
}
