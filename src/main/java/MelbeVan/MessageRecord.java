package MelbeVan;

/// <summary>
/// Internal type wrapper
/// </summary>
class MessageRecord {

	public int status = 0;
	public HeaderMap headers = new HeaderMap();
	public TrailerMap trailers = new TrailerMap();
	public byte[] data = ByteUtil.EMPTY;

	/// <summary>
	/// Reads the object from the given reader
	/// </summary>
	/// <param name="m">Message reader</param>
	public void readFrom(MessageReader m) {
		m.beginMessage(); {
			this.status = m.readInt();
			this.headers.readFrom(m);
			this.trailers.readFrom(m);
			this.data = m.readBytes();
		}
		m.endMessage();
	}
}
