package MelbeVan;

/**
 * Stand-in for two socket clients that share this engine: the transfer client of ClientAdapter
 * (Host, Port; applyOptions) and the client of ProtocolAdapter (RemoteHost, RemotePort; send).
 * Either sends the text as one line over a plain socket and reports the peer's reply line as a
 * transfer (onData / onBlock) followed by its end (onComplete / onEnd).
 */
class ProtocolClient extends BaseComponent {
    public boolean initializing;
    public boolean suppressEvents;

    ProtocolClient(Object sink, Object owner) {
        super(sink, owner);
    }

    public void applyOptions(ConnectionOptions options) throws SqlException {
        byte[] reply = ConfigUtil.toBytes(Transport.exchange(text("Host"), number("Port"), number("Timeout"), options.text));
        if (!initializing && sink instanceof ClientEvents) {
            ((ClientEvents) sink).onData(1, reply.length, 100, reply);
            ((ClientEvents) sink).onComplete(1);
        }
    }

    public void send(ConnectionOptions options) throws SqlException {
        byte[] reply = ConfigUtil.toBytes(Transport.exchange(text("RemoteHost"), number("RemotePort"), number("Timeout"), options.text));
        if (!suppressEvents && sink instanceof ProtocolEvents) {
            ((ProtocolEvents) sink).onBlock(1, reply.length, 100, reply);
            ((ProtocolEvents) sink).onEnd(1);
        }
    }

    public String lookup(String request) throws SqlException {
        return config(request);
    }

    public void setActive(boolean value) {
        set("Active", value);
    }

    public void setHost(String value) {
        set("Host", value);
    }

    public void setPort(int value) {
        set("Port", value);
    }

    public void setUser(String value) {
        set("User", value);
    }

    public void setIdle(boolean value) {
        set("Idle", value);
    }

    public void setPassword(String value) {
        set("Password", value);
    }

    public void setPath(String value) {
        set("Path", value);
    }

    public void setMode(int value) {
        set("Mode", value);
    }

    public void setTimeout(int value) {
        set("Timeout", value);
    }

    public void setConnected(boolean value) {
        set("Connected", value);
    }

    public void setLocalHost(String value) {
        set("LocalHost", value);
    }

    public void setLocalPort(int value) {
        set("LocalPort", value);
    }

    public void setRemoteHost(String value) {
        set("RemoteHost", value);
    }

    public void setSecure(boolean value) {
        set("Secure", value);
    }

    public void setRemotePort(int value) {
        set("RemotePort", value);
    }
}
