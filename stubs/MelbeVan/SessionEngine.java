package MelbeVan;

/**
 * Stand-in for the MQTT client engine, without the MQTT protocol: a message's text goes as one
 * line over a plain socket to Address:Port (onDataOut), and the peer's reply line comes back as
 * an incoming message (onDataIn). A config error goes to onError before it is thrown.
 */
class SessionEngine extends BaseComponent {
    public boolean configuring;

    SessionEngine(Object sink, Object owner) {
        super(sink, owner);
    }

    public void submit(ConnectionOptions message) throws SqlException {
        String reply = Transport.exchange(text("Address"), number("Port"), number("Timeout"), message.text);
        SessionListener events = events();
        if (events != null) {
            events.onDataOut(0, "", 0, ConfigUtil.toBytes(message.text), false, false);
            events.onDataIn(0, "", 0, ConfigUtil.toBytes(reply), false, false);
        }
    }

    @Override
    public String config(String request) throws SqlException {
        try {
            return super.config(request);
        } catch (SqlException e) {
            if (events() != null)
                events().onError(e.getCode(), e.getMessage());
            throw e;
        }
    }

    private SessionListener events() {
        return !configuring && sink instanceof SessionListener ? (SessionListener) sink : null;
    }

    public void setEnabled(boolean value) {
        set("Enabled", value);
    }

    public void setPort(int value) {
        set("Port", value);
    }

    public void setAddress(String value) {
        set("Address", value);
    }

    public void setAddressIndex(int value) {
        set("AddressIndex", value);
    }

    public void setTimeout(int value) {
        set("Timeout", value);
    }
}
