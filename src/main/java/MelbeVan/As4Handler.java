/*
 * Wraps an As4ServerConnector and fills it with default message settings when constructed. It also
 * passes the connector's events on to an optional MessageListener. The handler is itself the
 * connector's event sink, and each callback forwards its arguments unchanged. The transform call
 * delegates to the connector and turns its checked failure into an unchecked one.
 */
package MelbeVan;

public class As4Handler implements MessageEvents {
	private As4ServerConnector messageConfig = null;
	private MessageListener listener = null;

	public As4Handler() {
		this(null);
	}

	public As4Handler(MessageListener listener) {
		this(listener, null);
	}

	public As4Handler(MessageListener listener, Object parent) {
		this.listener = listener;

		try {
			// When no parent is given, the handler itself is passed in its place, so the connector
			// gets this object both as event sink and as parent.
			this.messageConfig = new As4ServerConnector(this, parent == null ? this : parent);
			// The initializing flag stays true while the defaults below are applied. It is cleared
			// after the try block, whether or not a setter threw.
			this.messageConfig.initializing = true;
			this.messageConfig.setOverwrite(false);

			messageConfig.setAgreementRef("");
			messageConfig.setConversationId("");
			messageConfig.setMessageId("");
			messageConfig.setEncryptionAlgorithm("AES128GCM");
			messageConfig.setFromId("");
			messageConfig.setFromRole("");
			messageConfig.setToId("");
			messageConfig.setSignatureTokenFormat(0);
			messageConfig.setEncryptionTokenFormat(0);
			messageConfig.setToRole("");
			messageConfig.setRefToMessageId("");

			// Service and action default to the AS4 namespace URIs. The party, role and message
			// identifiers stay empty until the caller sets them.
			messageConfig.setService("http://docs.oasis-open.org/ebxml-msg/as4/200902/service");
			messageConfig.setAction("http://docs.oasis-open.org/ebxml-msg/as4/200902/action");
			messageConfig.setServiceType("");
			messageConfig.setDigestAlgorithm("sha-256");
		} catch (SqlException e) { }

		messageConfig.initializing = false;
	}

	/**
	 * A checked SqlException from the connector is rethrown as RuntimeSqlException, so callers
	 * need no throws clause.
	 */
	public String transform(String message) {
		try {
			return this.messageConfig.transform(message);
		} catch (SqlException e) {
			throw new RuntimeSqlException(e);
		}
	}

	@Override
	public void onStatus(int id, String message) {
		// Each event callback forwards only when a listener was supplied; with a null listener the
		// event is dropped.
		if (listener != null) {
			listener.onStatus(id, message);
		}
	}

	@Override
	public void onProperty(String name, String value) {
		if (listener != null) {
			listener.onProperty(name, value);
		}
	}

	@Override
	public void onMessage(String type, String namespace, String encoding, String xml) {
		if (listener != null) {
			listener.onMessage(type, namespace, encoding, xml);
		}
	}

	@Override
	public void onPayload(String type, String name, String value, byte[] data) {
		if (listener != null) {
			listener.onPayload(type, name, value, data);
		}
	}

	@Override
	public void onFlags(String type, String[] attachmentNames, String context, boolean[] digest) {
		if (listener != null) {
			listener.onFlags(type, attachmentNames, context, digest);
		}
	}
}
