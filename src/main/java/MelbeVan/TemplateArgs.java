package MelbeVan;

/// <summary>
/// Template arguments
/// </summary>
class TemplateArgs {

	public String name = "";
	public int count = 0;
	public String[] values = new String[0];

	/// <summary>
	/// Creates the arguments; count is taken from the values
	/// </summary>
	/// <param name="name">Name</param>
	/// <param name="values">Values</param>
	TemplateArgs(String name, String[] values) {
		this.name = name;
		// Count is taken from values when constructed; a null array throws, and a later change to
		// values does not update it.
		this.count = values.length;
		this.values = values;
	}
}
