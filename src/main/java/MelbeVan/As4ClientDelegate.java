package MelbeVan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class As4ClientDelegate extends As4ClientBase {

	private As4Listener delegate = null;

	private String postToFile = null;
	private boolean includeHeaders = true;
	private String messageHeaders = null;
	private String responseFile = null;
	private String responseHeaders = null;
	private boolean headersFromFile = false;

	/// <summary>
	/// Constructor
	/// </summary>
	/// <param name="connection">The connection this client is associated with</param>
	/// <param name="query">The query this client is executing if any</param>
	public As4ClientDelegate(Object connection, Object query) {

		// Call base
		super("AS4Client", connection, query);

		// Set delegate
		if (connection instanceof As4Listener) delegate = (As4Listener) connection;
	}

	/// <summary>
	/// Creates a response data object and keeps it as the current output
	/// </summary>
	/// <returns>Response data object</returns>
	@Override protected ResponseData createResponse(ConnectionOptions request, ClientSettings settings, int entityCount, int totalCount) {
		output = super.createResponse(request, settings, entityCount, totalCount);
		return output;
	}

	/// <summary>
	/// Process a response file
	/// </summary>
	private void processResponseFile() {

		// Prepare
		prepareRequest();

		// Start the request
		startRequest();

		// Read output
		setOutput(readOutput());
	}

	@SuppressWarnings("resource")
	@Override protected String handleProperty(PropertyAccess prop) throws SqlException {

		// Check property
		if (prop.isProperty("AuthScheme")) {
			if (prop.isGet()) return getAuthScheme() + "";
			setAuthScheme(prop.getIntValue());
		} else if (prop.isProperty("User")) {
			if (prop.isGet()) return getUser() + "";
			setUser(prop.getStringValue());
		} else if (prop.isProperty("Password")) {
			if (prop.isGet()) return getPassword() + "";
			setPassword(prop.getStringValue());
		} else if (prop.isProperty("PostToFile")) {
			if (prop.isGet()) return postToFile;
			postToFile = prop.getStringValue();
		} else if (prop.isProperty("IncludeHeaders")) {
			if (prop.isGet()) return includeHeaders ? "True" : "False";
			includeHeaders = prop.getBooleanValue();
		} else if (prop.isProperty("MessageHeaders") && prop.isGet()) {
			return messageHeaders;
		} else if (prop.isProperty("ResponseHeaders")) {
			if (prop.isGet()) return responseHeaders;
			responseHeaders = prop.getStringValue();
			headersFromFile = false;
		} else if (prop.isProperty("ResponseFile")) {

			// Read?
			if (prop.isGet()) {
				return responseFile;
			}

			// Set
			InputStream input = null;
			responseFile = prop.getStringValue();
			messageHeaders = null;

			// Process file
			try {

				// Create stream
				input = new FileInputStream(responseFile);

				// Read the headers from the file when none were given (those of an earlier file were not)
				if (headersFromFile || ConfigUtil.isEmpty(responseHeaders)) {
					responseHeaders = "";
					headersFromFile = true;
					do {
						String line = readLine(input);
						if (line.length() <= 0)
							break;
						responseHeaders += line;
						responseHeaders += "\r\n";
					} while (input.available() > 0);
				}

				// Apply headers
				applyHeaders(responseHeaders);
				responseStream = input;

				// Handle file
				processResponseFile();
			} catch (Exception ex) {
				throw new SqlException(ex);
			} finally {
				if (input != null)
					try {
						input.close();
					} catch (IOException ex) {}
			}
		} else {
			return super.handleProperty(prop);
		}
		return "";
	}

	/// <summary>
	/// Called before a request has been rendered
	/// </summary>
	@Override protected void beforeRequest() {
		super.beforeRequest();
		messageHeaders = null;
	}

	/// <summary>
	/// Called before a request has been sent
	/// </summary>
	@Override protected void afterRequest() {
		super.afterRequest();
	}

	/// <summary>
	/// Called for each header, passed to the base and the delegate
	/// </summary>
	@Override
	public void onHeader(String name, String value) {

		// Call base
		super.onHeader(name, value);
		messageHeaders = (messageHeaders == null ? "" : messageHeaders) + name + ": " + value + "\r\n";

		// Call delegate
		if (delegate != null) {
			delegate.onHeader(name, value);
		}
	}

	@Override
	public void onPart(String path, String errorInVolentity, String hasMoreData, String size) {

		// Call delegate
		if (delegate != null) {
			delegate.onPart(path, errorInVolentity, hasMoreData, size);
		}

		// Call base
		super.onPart(path, errorInVolentity, hasMoreData, size);
	}

	@Override
	public void onData(String path, String errorInVolentity, String hasMoreData, byte[] buffer) {

		// Call delegate
		if (delegate != null) {
			delegate.onData(path, errorInVolentity, hasMoreData, buffer);
		}

		// Call base
		super.onData(path, errorInVolentity, hasMoreData, buffer);
	}

	@Override
	public void onInfo(int operation, String value) {
		if (delegate != null) {
			delegate.onInfo(operation, value);
		}
	}

	@Override
	public void onLog(int operation, String value) {
		if (delegate != null) {
			delegate.onLog(operation, value);
		}
	}

	@Override
	public void onStatus(int resultCode) {
		if (delegate != null) {
			delegate.onStatus(resultCode);
		}
	}

	@Override
	public void onAlert(int code, String arg) {
		if (delegate != null) {
			delegate.onAlert(code, arg);
		}
	}

	@Override
	public void onEntry(String path, String errorInVolentity) {
		if (delegate != null) {
			delegate.onEntry(path, errorInVolentity);
		}
	}

	@Override
	public void onRecord(String path, String errorInVolentity, String hasMoreData, String size, String arg4, boolean isPaused) {
		if (delegate != null) {
			delegate.onRecord(path, errorInVolentity, hasMoreData, size, arg4, isPaused);
		}
	}

	@Override
	public void onCount(int count) {
		if (delegate != null) {
			delegate.onCount(count);
		}
	}

	@Override
	public void onBlock(int code, long arg1, int arg2, byte[] arg3) {
		if (delegate != null) {
			delegate.onBlock(code, arg1, arg2, arg3);
		}
	}

	@Override
	public void onFields(String path, String[] errorInVolentity, String hasMoreData, boolean[] size) {
		if (delegate != null) {
			delegate.onFields(path, errorInVolentity, hasMoreData, size);
		}
	}
}
