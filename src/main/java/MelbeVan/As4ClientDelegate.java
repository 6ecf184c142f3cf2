package MelbeVan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Forwards client events to the sink when it is an As4Listener, collects received headers as text,
 * and can replay a saved response from a file.
 */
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
	/// <param name="sink">The wrapper this client's events go to</param>
	/// <param name="owner">The owner this client is associated with</param>
	public As4ClientDelegate(Object sink, Object owner) {

		// Call base
		super("AS4Client", sink, owner);

		// Set delegate
		if (sink instanceof As4Listener) delegate = (As4Listener) sink;
	}

	/// <summary>
	/// Creates a response data object and keeps it as the current output
	/// </summary>
	/// <returns>Response data object</returns>
	@Override protected ResponseData createResponse(ConnectionOptions request, ClientSettings settings, int entityCount, int totalCount) {
		// Kept in the inherited output field so later steps work on this object.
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

	/**
	 * The stream opened for ResponseFile is closed in the finally block, so responseStream must be
	 * fully used inside processResponseFile.
	 */
	@SuppressWarnings("resource")
	@Override protected String handleProperty(PropertyAccess prop) throws SqlException {

		// Check property
		if (prop.isProperty("AuthScheme")) {
			// Setters fall through to the final return of an empty string.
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
			// Returned as the strings "True" or "False".
			if (prop.isGet()) return includeHeaders ? "True" : "False";
			includeHeaders = prop.getBooleanValue();
		} else if (prop.isProperty("MessageHeaders") && prop.isGet()) {
			// Read-only; a set of MessageHeaders fails this test and falls through to the base
			// class.
			return messageHeaders;
		} else if (prop.isProperty("ResponseHeaders")) {
			if (prop.isGet()) return responseHeaders;
			responseHeaders = prop.getStringValue();
			// Headers given here are kept across later ResponseFile sets; only headers read from a
			// file are replaced.
			headersFromFile = false;
		} else if (prop.isProperty("ResponseFile")) {

			// Read?
			if (prop.isGet()) {
				return responseFile;
			}

			// Set
			InputStream input = null;
			responseFile = prop.getStringValue();
			// Cleared so only headers seen while processing this file are collected.
			messageHeaders = null;

			// Process file
			try {

				// Create stream
				input = new FileInputStream(responseFile);

				// Read the headers from the file when none were given (those of an earlier file were not)
				if (headersFromFile || ConfigUtil.isEmpty(responseHeaders)) {
					// Reads lines up to the first empty line or end of stream, joining them with
					// CRLF, e.g. lines "A: 1" and "B: 2" give "A: 1\r\nB: 2\r\n".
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
				// The stream, now past the header block, is used as the response body.
				responseStream = input;

				// Handle file
				processResponseFile();
			} catch (Exception ex) {
				// Any failure while opening, reading or processing the file is wrapped.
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
		// Reset per request so headers from an earlier request do not carry over.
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
		// Each header is appended as "Name: value\r\n".
		messageHeaders = (messageHeaders == null ? "" : messageHeaders) + name + ": " + value + "\r\n";

		// Call delegate
		if (delegate != null) {
			delegate.onHeader(name, value);
		}
	}

	/**
	 * Unlike onHeader, the delegate is called before the base.
	 */
	@Override
	public void onPart(String code, String reason, String date, String senderRole) {

		// Call delegate
		if (delegate != null) {
			delegate.onPart(code, reason, date, senderRole);
		}

		// Call base
		super.onPart(code, reason, date, senderRole);
	}

	@Override
	public void onData(String code, String severity, String category, byte[] buffer) {

		// Call delegate
		if (delegate != null) {
			delegate.onData(code, severity, category, buffer);
		}

		// Call base
		super.onData(code, severity, category, buffer);
	}

	/**
	 * This and the remaining events go only to the delegate and are dropped when the sink is not
	 * an As4Listener.
	 */
	@Override
	public void onInfo(int code, String message) {
		if (delegate != null) {
			delegate.onInfo(code, message);
		}
	}

	@Override
	public void onLog(int code, String message) {
		if (delegate != null) {
			delegate.onLog(code, message);
		}
	}

	@Override
	public void onStatus(int resultCode) {
		if (delegate != null) {
			delegate.onStatus(resultCode);
		}
	}

	@Override
	public void onAlert(int code, String message) {
		if (delegate != null) {
			delegate.onAlert(code, message);
		}
	}

	@Override
	public void onEntry(String name, String value) {
		if (delegate != null) {
			delegate.onEntry(name, value);
		}
	}

	@Override
	public void onRecord(String href, String contentType, String contentLength, String correlationId, String payloadIds, boolean hasErrors) {
		if (delegate != null) {
			delegate.onRecord(href, contentType, contentLength, correlationId, payloadIds, hasErrors);
		}
	}

	@Override
	public void onCount(int count) {
		if (delegate != null) {
			delegate.onCount(count);
		}
	}

	@Override
	public void onBlock(int direction, long transferred, int percent, byte[] data) {
		if (delegate != null) {
			delegate.onBlock(direction, transferred, percent, data);
		}
	}

	@Override
	public void onFields(String code, String[] issues, String createdAt, boolean[] isPublic) {
		if (delegate != null) {
			delegate.onFields(code, issues, createdAt, isPublic);
		}
	}
}
