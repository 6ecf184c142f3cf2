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
	/// <param name="key">Name</param>
	/// <param name="value">Values</param>
	TemplateArgs(String key, String[] value) {
		this.name = key;
		this.count = value.length;
		this.values = value;
	}
}
