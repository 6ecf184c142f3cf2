/*
 * Wraps an HttpConnector, registers itself as the connector's event handler and relays each HTTP
 * event to an optional HttpEventListener. The constructors chain to the three-argument one, which
 * uses this object as the auxiliary store when none is given and applies connection defaults.
 * setBaseUrl, setHeader and getOption pass their work to the connector and rethrow its checked
 * SqlException as an unchecked RuntimeSqlException.
 */
package MelbeVan;

public class ZendeskApiClient implements HttpEventHandler {
	private HttpConnector connector = null;
	/**
	 * May be null; every event method checks it and does nothing when there is no listener.
	 */
	private HttpEventListener listener = null;

	public ZendeskApiClient() {
		this(null);
	}

	public ZendeskApiClient(HttpEventListener delegate) {
		this(delegate, null);
	}

	public ZendeskApiClient(HttpEventListener delegate, Object instanceForAuxiliaryDataStore) {
		this.listener = delegate;
		// An SqlException from the setup below stops the remaining defaults and does not leave the
		// constructor.
		try {
			this.connector = new HttpConnector(this,
				instanceForAuxiliaryDataStore == null ? this : instanceForAuxiliaryDataStore);
			// Defaults are applied while initializing is true; the flag is cleared after the block
			// whether or not a setter failed.
			this.connector.initializing = true;
			this.connector.setAsync(false);
			this.connector.setLocalHost("");
			this.connector.setUser("");
			// Redirects are not followed, the connection is kept alive, calls run synchronously
			// and the timeout is 60.
			this.connector.setFollowRedirects(false);
			this.connector.setKeepAlive(true);
			this.connector.setPassword("");
			this.connector.setProxyServer("");
			this.connector.setAuthorization("");
			this.connector.setProxyPort(0);
			this.connector.setAuthScheme(3);
			this.connector.setTimeout(60);
			this.connector.setOtherHeaders("");
		} catch (SqlException sqlException) {
		}
		this.connector.initializing = false;
	}

	public void setBaseUrl(String value) {
		try {
			this.connector.applyOptions(new ConnectionOptions(value));
		} catch (SqlException e) {
			throw new RuntimeSqlException(e);
		}
	}

	public void setHeader(int kind, String headerName, String headerValue, String text) {
		try {
			this.connector.applyOptions(new ConnectionOptions(kind, headerName, headerValue, text));
		} catch (SqlException sqlException) {
			throw new RuntimeSqlException(sqlException);
		}
	}

	public String getOption(String option) {
		try {
			return this.connector.getOptionValue(option);
		} catch (SqlException sqlException) {
			throw new RuntimeSqlException(sqlException);
		}
	}

	@Override
	public void onResponse(String responseLine, int responseStatusCode, String responseString) {
		if (this.listener != null) {
			this.listener.onResponse(responseLine, responseStatusCode, responseString);
		}
	}

	@Override
	public void onRequest(String method, String url, boolean useSSL, long port, String headers) {
		if (this.listener != null) {
			this.listener.onRequest(method, url, useSSL, port,
				headers);
		}
	}

	@Override
	public void onStartTransfer(int direction) {
		if (this.listener != null) {
			this.listener.onStartTransfer(direction);
		}
	}

	@Override
	public void onStatus(int code, String description) {
		if (this.listener != null) {
			this.listener.onStatus(code, description);
		}
	}

	@Override
	public void onMessage(int code, String description) {
		if (this.listener != null) {
			this.listener.onMessage(code, description);
		}
	}

	@Override
	public void onCertificate(byte[] cert, String subject, String issuer, String status, boolean[] accept) {
		if (this.listener != null) {
			// The same array is passed on, so any values the listener writes into accept are
			// visible to whoever raised the event.
			this.listener.onCertificate(cert, subject, issuer, status,
				accept);
		}
	}

	@Override
	public void onText(String message) {
		if (this.listener != null) {
			this.listener.onText(message);
		}
	}

	@Override
	public void onEndTransfer(int direction) {
		if (this.listener != null) {
			this.listener.onEndTransfer(direction);
		}
	}

	@Override
	public void onTransfer(int direction, long transferred, int percent, byte[] text) {
		if (this.listener != null) {
			this.listener.onTransfer(direction, transferred, percent,
				text);
		}
	}
}
