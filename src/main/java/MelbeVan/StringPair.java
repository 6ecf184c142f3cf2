package MelbeVan;

class StringPair  {

	public String first = "";

	public String second = "";

	public void readFrom(RecordReader reader)  {
		reader.beginRecord();

		this.first = reader.readString();
		this.second = reader.readString();

		reader.endRecord();
	}
}
