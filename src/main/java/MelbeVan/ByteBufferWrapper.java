package MelbeVan;

/// <summary>
/// Wrapper around a binary buffer
/// </summary>
public class ByteBufferWrapper implements BufferApi {

	/// <summary>
	/// BinaryBuffer used to encode and decode raw bytes
	/// </summary>
	private BinaryBuffer buffer = null;

	/// <summary>
	/// The handler which will
	/// handle the events for this wrapper
	/// </summary>
	private BufferOwner owner = null;

	/// <summary>
	/// Public constuctor without a handler
	/// </summary>
	public ByteBufferWrapper() {
		this(null);
	}

	/// <summary>
	/// Public constuctor which provides the handler
	/// </summary>
	/// <param name="owner">Handler for binary buffer events</param>
	public ByteBufferWrapper(BufferOwner owner) {
		this(owner, null);
	}

	/// <summary>
	/// Public constuctor which provides the handler
	/// </summary>
	/// <param name="owner">Handler for binary buffer events</param>
	/// <param name="delegate">Delegate which will handle events instead</param>
	public ByteBufferWrapper(BufferOwner owner, Object delegate) {

		// Setup
		this.owner = owner;

		// Create instance
		try {
			// With no delegate, this wrapper receives the buffer's events itself.
			this.buffer = new BinaryBuffer(this,delegate == null ? this : delegate);

			// We are currently constructing so should not try to send
			// events back to the owner.
			this.buffer.constructing = true;

			// Construct default values
			this.buffer.setAutoFlush(false);
			// Defaults: offset 0, growth 100, limit 0, capacity 16, empty contents, no automatic
			// flush.
			this.buffer.setOffset(0);
			this.buffer.setGrowth(100);
			this.buffer.setLimit(0);
			this.buffer.setCapacity(16);
			this.buffer.setBytes(new byte[0]);
		} catch (SqlException x) {
		}

		// Done constructing, events may pass to the owner
		this.buffer.constructing = false;
	}

	/// <summary>
	/// Sets the offset of data in the buffer. Offset is the position in the buffer at which it begins to reads data.
	/// </summary>
	/// <param name="offset">New offset</param>
	public void setOffset(int offset) {
		try {
			// SqlException is rethrown unchecked as RuntimeSqlException, so callers need no throws
			// clause; the same pattern is used below.
			this.buffer.setOffset(offset);
		} catch (SqlException x) {
			throw new RuntimeSqlException(x);
		}
	}

	/// <summary>
	/// Returns the underlying bytes
	/// </summary>
	public byte[] toBytes() {
		return this.buffer.toBytes();
	}

	/// <summary>
	/// Sets the capacity. Capacity is the total number of bytes that are in the buffer.<br/>
	/// </summary>
	/// <param name="capacity">New capacity for buffer</param>
	public void setCapacity(int capacity) {
		try {
			this.buffer.setCapacity(capacity);
		} catch (SqlException x) {
			throw new RuntimeSqlException(x);
		}
	}

	/// <summary>
	/// Read the next string
	/// </summary>
	/// <param name="encoding">Encoding to use</param>
	/// <returns>String read from the buffer</returns>
	public String readString(String encoding) {
		try {
			return this.buffer.readString(encoding);
		} catch (SqlException x) {
			throw new RuntimeSqlException(x);
		}
	}

	/// <summary>
	/// Flush the associated data in the underlying buffer
	/// </summary>
	public void flush() {
		try {
			this.buffer.flush();
		} catch (SqlException x) {
			throw new RuntimeSqlException(x);
		}
	}
}
