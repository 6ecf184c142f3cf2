package MelbeVan;

public class ZendeskApiClient implements HttpEventHandler {
	private HttpConnector connector = null;
	private HttpEventListener listener = null;

	public ZendeskApiClient() {
		this(null);
	}

	public ZendeskApiClient(HttpEventListener delegate) {
		this(delegate, null);
	}

	public ZendeskApiClient(HttpEventListener delegate, Object instanceForAuxiliaryDataStore) {
		this.listener = delegate;
		try {
			this.connector = new HttpConnector(this,
				instanceForAuxiliaryDataStore == null ? this : instanceForAuxiliaryDataStore);
			this.connector.initializing = true;
			this.connector.setAsync(false);
			this.connector.setLocalHost("");
			this.connector.setUser("");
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

	public void setHeader(int dataType, String headerName, String dataLength, String isNullable) {
		try {
			this.connector.applyOptions(new ConnectionOptions(dataType, headerName, dataLength, isNullable));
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
	public void onRequest(String method, String url, boolean useSSL, long port, String logEntry) {
		if (this.listener != null) {
			this.listener.onRequest(method, url, useSSL, port,
				logEntry);
		}
	}

	@Override
	public void onStartTransfer(int responseBytes) {
		if (this.listener != null) {
			this.listener.onStartTransfer(responseBytes);
		}
	}

	@Override
	public void onStatus(int proxyPort, String proxyServer) {
		if (this.listener != null) {
			this.listener.onStatus(proxyPort, proxyServer);
		}
	}

	@Override
	public void onMessage(int cipherSuite, String agSharedSecret) {
		if (this.listener != null) {
			this.listener.onMessage(cipherSuite, agSharedSecret);
		}
	}

	@Override
	public void onCertificate(byte[] fingerprint, String fingerprintAlgorithm, String certificateChain, String firstLine, boolean[] validCertificate) {
		if (this.listener != null) {
			this.listener.onCertificate(fingerprint, fingerprintAlgorithm, certificateChain, firstLine,
				validCertificate);
		}
	}

	@Override
	public void onText(String agSharedSecret) {
		if (this.listener != null) {
			this.listener.onText(agSharedSecret);
		}
	}

	@Override
	public void onEndTransfer(int responseBytes) {
		if (this.listener != null) {
			this.listener.onEndTransfer(responseBytes);
		}
	}

	@Override
	public void onTransfer(int responseBytes, long bytesRead, int bytesToRead, byte[] cipherSuite) {
		if (this.listener != null) {
			this.listener.onTransfer(responseBytes, bytesRead, bytesToRead,
				cipherSuite);
		}
	}
}
