package MelbeVan;

/**
 * Stand-in for the message-channel engine: a message's text goes as one line over a plain socket
 * to Name:Port, and the peer's reply line goes to the sink's onText.
 */
class ChannelCore extends BaseComponent {
    public boolean constructing;

    ChannelCore(Object sink, Object owner) {
        super(sink, owner);
    }

    public void send(ConnectionOptions message) throws SqlException {
        String reply = Transport.exchange(text("Name"), number("Port"), number("TimeoutSeconds"), message.text);
        if (!constructing && sink instanceof ChannelEvents)
            ((ChannelEvents) sink).onText(reply);
    }

    public String readString(String request) throws SqlException {
        return config(request);
    }

    public void setAutoFlush(boolean value) {
        set("AutoFlush", value);
    }

    public void setVerbose(boolean value) {
        set("Verbose", value);
    }

    public void setRetries(int value) {
        set("Retries", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setPort(int value) {
        set("Port", value);
    }

    public void setTimeoutSeconds(int value) {
        set("TimeoutSeconds", value);
    }
}
