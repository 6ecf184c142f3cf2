package MelbeVan;

public class ProtocolAdapter implements ProtocolEvents {

    private ProtocolClient protocol = null;
    private ProtocolListener listener = null;

    public ProtocolAdapter() {
        this(null);
    }

    public ProtocolAdapter(ProtocolListener listener) {
        this(listener, null);
    }

    public ProtocolAdapter(ProtocolListener listener, Object instance) {
        this.listener = listener;

        try
        {
            protocol = new ProtocolClient(this, instance != null ? instance : this);
            protocol.suppressEvents = true;

            protocol.setConnected(false);
            protocol.setLocalHost("");
            protocol.setLocalPort(0);
            protocol.setRemoteHost("");
            protocol.setSecure(false);
            protocol.setRemotePort(0);
            protocol.setTimeout(60);
        }
        catch (SqlException ex) {
        }

        protocol.suppressEvents = false;
    }

    public void sendText(String text) {
        try {
            protocol.send(new ConnectionOptions(text));
        }
        catch (SqlException ex)
        {
            throw new RuntimeSqlException(ex);
        }
    }

    public void sendCommand(int type, String diagName, String user, String password) {
        try {
            protocol.send(new ConnectionOptions(type, diagName, user, password));
        }
        catch (SqlException ex)
        {
            throw new RuntimeSqlException(ex);
        }
    }

    public String lookupName(String path) {
        try {
            return protocol.lookup(path);
        }
        catch (SqlException ex)
        {
            throw new RuntimeSqlException(ex);
        }
    }

    @Override
    public void onStatus(int nestingLevel) {
        if (listener != null) {
            listener.onStatus(nestingLevel);
        }
    }

    @Override
    public void onLog(int nestingLevel, String namespace) {
        if (listener != null) {
            listener.onLog(nestingLevel, namespace);
        }
    }

    @Override
    public void onProgress(int nestingLevel, int revision, boolean[] namespacePrintedFlags) {
        if (listener != null) {
            listener.onProgress(nestingLevel, revision, namespacePrintedFlags);
        }
    }

    @Override
    public void onHeader(String name, String url) {
        if (listener != null) {
            listener.onHeader(name, url);
        }
    }

    @Override
    public void onError(int revision, String namespace, String oldValue) {
        if (listener != null) {
            listener.onError(revision, namespace, oldValue);
        }
    }

    @Override
    public void onTransfer(int direction, long transferred, long total, int percent) {
        if (listener != null) {
            listener.onTransfer(direction, transferred, total, percent);
        }
    }

    @Override
    public void onData(byte[] bytes, String ext, String contentType, String id, boolean[] flag) {
        if (listener != null) {
            listener.onData(bytes, ext, contentType, id, flag);
        }
    }

    @Override
    public void onText(String text) {
        if (listener != null) {
            listener.onText(text);
        }
    }

    @Override
    public void onEnd(int nestingDepth) {
        if (listener != null) {
            listener.onEnd(nestingDepth);
        }
    }

    @Override
    public void onBlock(int direction, long position, int length, byte[] data) {
        if (listener != null) {
            listener.onBlock(direction, position, length, data);
        }
    }
}
