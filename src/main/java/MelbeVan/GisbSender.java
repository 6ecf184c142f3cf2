/*
 * Event-driven wrapper around GisbSenderComponent. The constructor creates the component with this
 * object as its event sink, loads defaults while loadingDefaults is set, and then clears the flag.
 * The public methods delegate to the component and rethrow its checked SqlException as the
 * unchecked RuntimeSqlException. Each event callback is forwarded to the matching listener method,
 * or dropped when no listener was given.
 */
package MelbeVan;

public class GisbSender implements GisbSenderEvents {

	private GisbSenderComponent component = null;
	private GisbSenderListener listener = null;

	public GisbSender() {
		this(null);
	}

	public GisbSender( GisbSenderListener listener) {
		this(listener, null);
	}

	public GisbSender( GisbSenderListener listener, Object owner) {
		this.listener = listener;

		try {
			// The wrapper receives the component's events; owner falls back to this wrapper when
			// null.
			component = new GisbSenderComponent(this, owner == null ? this : owner);
			component.loadingDefaults = true;
			component.setActive(false);
			component.setFromAddress("");
			component.setToAddress("");
			component.setCompress(false);
			component.setVersion("1.6");
			component.setContentType("");
			component.setEdiData(new byte[0]);
			component.setReceiptOptions("signed-receipt-protocol=optional, pgp-signature; signed-receipt-micalg=optional, sha1, md5");
			component.setReceiptAddress("");
			component.setReceiptType("gisb-acknowledgement-receipt");
			component.setSigningCertificate(new byte[0]);
			component.setUseSigning(false);
			component.setProxyPort(0);
			component.setUrl("");
			component.setTimeout(60);
			component.setUser("");
			component.setAbout("IPWorks EDI GISBSender Component - www.nsoftware.com");
		} catch (SqlException e) {

		}

		// Cleared after the catch, so it is reset even if a default setter throws.
		component.loadingDefaults = false;
	}

	/**
	 * Wraps the body in a ConnectionOptions and hands it to addOption; addHeader does the same
	 * with an indexed header field.
	 */
	public void sendDocument(String body) {
		try {
			component.addOption( new ConnectionOptions(body));
		} catch (SqlException ex ) {
			throw new RuntimeSqlException(ex);
		}
	}

	public void addHeader(int headerIndex, String field, String value, String options) {
		try {
			component.addOption( new ConnectionOptions(headerIndex, field, value, options));
		} catch (SqlException ex ) {
			throw new RuntimeSqlException(ex);
		}
	}

	/**
	 * Reads a configuration value through the component's config call.
	 */
	public String getProperty(String propname) {
		try {
			return component.config( propname);
		} catch (SqlException ex ) {
			throw new RuntimeSqlException(ex);
		}
	}

	//sink methods
	@Override
	public void onStatus(int code, String description) {
		if(listener != null)
			listener.statusChanged(code, description);
	}

	@Override
	public void onNotice(int code, String description) {
		if(listener != null)
			listener.noticeRaised(code, description);
	}

	@Override
	public void onError(int code, String description) {
		if(listener != null)
			listener.errorRaised(code, description);
	}

	@Override
	public void onHeader( String field, String value) {
		if(listener != null)
			listener.headerReceived(field, value);
	}

	@Override
	public void onData( String name, byte[] data) {
		if(listener != null)
			listener.dataReceived(name, data);
	}

	/**
	 * accept is handed on as the same array, so any value the listener stores in it is visible to
	 * the caller.
	 */
	@Override
	public void onCertificate( byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
		if(listener != null)
			listener.certificateReceived(certificate, subject, issuer, status, accept);
	}

	@Override
	public void onLog( String message) {
		if(listener != null)
			listener.logged(message);
	}

	@Override
	public void onTransfer( int direction, long bytesTransferred, int percentDone, byte[] text) {
		if(listener != null)
			listener.transferred(direction, bytesTransferred, percentDone, text);
	}

}
