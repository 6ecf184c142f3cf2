package MelbeVan;

/**
 * Wraps a ChannelCore: calls go through to the core, and core events go to the listener, or are
 * dropped when none was given.
 */
public class ChannelWrapper implements ChannelEvents {

	/// <summary>
	/// The data channel used to handle
	/// the underlying data for this object
	/// </summary>
	private ChannelCore core = null;

	/// <summary>
	/// The handler which will
	/// handle the events for this wrapper
	/// </summary>
	private ChannelListener listener = null;

	/// <summary>
	/// Public constuctor without a handler
	/// </summary>
	public ChannelWrapper() {
		// No listener: every event is dropped.
		this(null);
	}

	/// <summary>
	/// Public constuctor which provides the handler
	/// </summary>
	/// <param name="listener">Handler for the channel events</param>
	public ChannelWrapper(ChannelListener listener) {
		this(listener, null);
	}

	/// <summary>
	/// Public constuctor which provides the handler
	/// </summary>
	/// <param name="listener">Handler for the channel events</param>
	/// <param name="delegate">Delegate which will handle events instead</param>
	public ChannelWrapper(ChannelListener listener, Object delegate) {

		// Setup
		this.listener = listener;

		// Create instance
		try {
			// With no delegate, this wrapper receives the core's events and passes them to the
			// listener.
			this.core = new ChannelCore(this, delegate == null ? this : delegate);

			// We are currently constructing so should not try to send
			// events back to the listener.
			this.core.constructing = true;

			// Construct default values
			this.core.setAutoFlush(false);
			// Defaults: not verbose, no retries, empty name, port 0, 60 second timeout, no
			// automatic flush.
			this.core.setVerbose(false);
			this.core.setRetries(0);
			this.core.setName("");
			this.core.setPort(0);
			this.core.setTimeoutSeconds(60);
		}
		catch (SqlException x) {
		}

		// Done constructing, events may pass to the listener
		this.core.constructing = false;
	}

	/// <summary>
	/// Send the given data
	/// </summary>
	/// <param name="data">Data to be sent</param>
	public void send(String data) {
		try {
			// Core errors are rethrown unchecked as RuntimeSqlException, so callers need no throws
			// clause.
			this.core.send(new ConnectionOptions(data));
		} catch (SqlException x) {
			throw new RuntimeSqlException(x);
		}
	}

	/// <summary>
	/// Send the given data
	/// </summary>
	/// <param name="code">Message code as integer</param>
	/// <param name="intro">Introductory text describing this message</param>
	/// <param name="source">Source name where the message came from</param>
	/// <param name="data">Actual message data</param>
	public void send(int code, String intro, String source, String data) {
		try {
			// Same as the single-string send, with the code, intro and source carried along in the
			// options.
			this.core.send(new ConnectionOptions(code, intro, source, data));
		} catch (SqlException x) {
			throw new RuntimeSqlException(x);
		}
	}

	/// <summary>
	/// Read the next string
	/// </summary>
	/// <param name="encoding">Encoding to use</param>
	/// <returns>String read from the channel</returns>
	public String readString(String encoding) {
		try {
			// Errors while reading are rethrown unchecked, as in send.
			return this.core.readString(encoding);
		} catch (SqlException x) {
			throw new RuntimeSqlException(x);
		}
	}

	/// <summary>
	/// flag
	/// </summary>
	/// <param name="value">Flag value</param>
	@Override
	public void onFlag(boolean value) {
		// Each event handler checks for a listener, so a wrapper built without one stays usable
		// and simply drops events.
		if (this.listener != null)
			this.listener.onFlag(value);
	}

	/// <summary>
	/// flag
	/// </summary>
	/// <param name="flags">Array of flags</param>
	@Override
	public void onFlags(boolean[] flags) {
		if (this.listener != null)
			this.listener.onFlags(flags);
	}

	/// <summary>
	/// Info
	/// </summary>
	/// <param name="code">Information code as integer</param>
	/// <param name="message">Information message</param>
	@Override
	public void onInfo(int code, String message) {
		if (this.listener != null)
			this.listener.onInfo(code, message);
	}

	/// <summary>
	/// item
	/// </summary>
	/// <param name="branch">Name of branch</param>
	/// <param name="type">Type of item</param>
	/// <param name="key">Item key</param>
	@Override
	public void onItem(String branch, int type, String key) {
		if (this.listener != null)
			this.listener.onItem(branch, type, key);
	}

	/// <summary>
	/// Log
	/// </summary>
	/// <param name="code">Log code</param>
	/// <param name="line">Log line</param>
	@Override
	public void onLog(int code, String line) {
		if (this.listener != null)
			this.listener.onLog(code, line);
	}

	/// <summary>
	/// Complete
	/// </summary>
	@Override
	public void onComplete() {
		if (this.listener != null)
			this.listener.onComplete();
	}

	/// <summary>
	/// Alert
	/// </summary>
	/// <param name="code">Message code as integer</param>
	/// <param name="message">Alert message</param>
	@Override
	public void onAlert(int code, String message) {
		if (this.listener != null)
			this.listener.onAlert(code, message);
	}

	/// <summary>
	/// Detail
	/// </summary>
	/// <param name="cmd">Command</param>
	/// <param name="intro">intro</param>
	/// <param name="detail">Detail text</param>
	@Override
	public void onDetail(int cmd, String intro, String detail) {
		if (this.listener != null)
			this.listener.onDetail(cmd, intro, detail);
	}

	/// <summary>
	/// Data
	/// </summary>
	/// <param name="data">Byte array of data</param>
	/// <param name="encoder">Encoder used</param>
	/// <param name="name">Name</param>
	/// <param name="commandId">Command id</param>
	/// <param name="isText">Boolean</param>
	@Override
	public void onData(byte[] data, String encoder, String name, String commandId, boolean[] isText) {
		if (this.listener != null)
			this.listener.onData(data, encoder, name, commandId, isText);
	}

	/// <summary>
	/// Text
	/// </summary>
	/// <param name="text">Text written to channel</param>
	@Override
	public void onText(String text) {
		if (this.listener != null)
			this.listener.onText(text);
	}

	/// <summary>
	/// End
	/// </summary>
	@Override
	public void onEnd() {
		if (this.listener != null)
			this.listener.onEnd();
	}

	/// <summary>
	/// Bytes
	/// </summary>
	/// <param name="type">Type of bytes</param>
	/// <param name="data">Actual data</param>
	@Override
	public void onBytes(long type, byte[] data) {
		if (this.listener != null)
			this.listener.onBytes(type, data);
	}
}
