/*
 * Reads two strings, in order, from one enclosing sequence into first and second.
 */
package MelbeVan;

class StringPair  {

	public String first = "";

	public String second = "";

	public void readFrom(DerReader reader)  {
		reader.enterSequence(48);

		this.first = reader.readString();
		this.second = reader.readString();

		reader.leaveSequence();
	}
}
