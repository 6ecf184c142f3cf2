package MelbeVan;

/// <summary>
/// Internal type wrapper
/// </summary>
class MessageRecord {

	public int status = 0;
	public HeaderMap headers = new HeaderMap();
	public HeaderMap trailers = new HeaderMap();
	public byte[] data = ConfigUtil.EMPTY_BYTES;

	/// <summary>
	/// Reads the object from the given reader
	/// </summary>
	/// <param name="m">Message reader</param>
	public void readFrom(DerReader m) {
		// 48 (0x30) is the DER SEQUENCE tag; the fields must be read in the order they were
		// written.
		m.enterSequence(48); {
			this.status = m.readInt();
			this.headers.readFrom(m);
			this.trailers.readFrom(m);
			this.data = m.readBytes();
		}
		m.leaveSequence();
	}
}
