/*
 * Wraps a ProtocolClient and relays each of its events to an optional ProtocolListener. The
 * constructors chain down to one that creates the client with this adapter as first argument and
 * either the given instance or this adapter as second, then applies default settings. The send and
 * lookup methods hand work to the client and rethrow its SqlException as an unchecked
 * RuntimeSqlException.
 */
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
            // suppressEvents is true only while the defaults (disconnected, empty hosts, port 0,
            // not secure, timeout 60) are applied, and is set back to false after the try block.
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
            // Sends plain text wrapped in ConnectionOptions; sendCommand builds the same type from
            // kind, name, value and text.
            protocol.send(new ConnectionOptions(text));
        }
        catch (SqlException ex)
        {
            throw new RuntimeSqlException(ex);
        }
    }

    public void sendCommand(int kind, String name, String value, String text) {
        try {
            protocol.send(new ConnectionOptions(kind, name, value, text));
        }
        catch (SqlException ex)
        {
            throw new RuntimeSqlException(ex);
        }
    }

    public String lookupName(String path) {
        try {
            // Resolves a path through the client; a lookup failure surfaces as
            // RuntimeSqlException, so callers need no checked-exception handling.
            return protocol.lookup(path);
        }
        catch (SqlException ex)
        {
            throw new RuntimeSqlException(ex);
        }
    }

    @Override
    public void onStatus(int code) {
        // Every event method follows this pattern: with no listener, as after the no-argument
        // ctor, the event is dropped without error.
        if (listener != null) {
            listener.onStatus(code);
        }
    }

    @Override
    public void onLog(int level, String message) {
        if (listener != null) {
            listener.onLog(level, message);
        }
    }

    @Override
    public void onProgress(int level, int revision, boolean[] flags) {
        if (listener != null) {
            listener.onProgress(level, revision, flags);
        }
    }

    @Override
    public void onHeader(String name, String value) {
        if (listener != null) {
            listener.onHeader(name, value);
        }
    }

    @Override
    public void onError(int code, String description, String detail) {
        if (listener != null) {
            listener.onError(code, description, detail);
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
    public void onEnd(int direction) {
        if (listener != null) {
            listener.onEnd(direction);
        }
    }

    @Override
    public void onBlock(int direction, long transferred, int percent, byte[] data) {
        if (listener != null) {
            listener.onBlock(direction, transferred, percent, data);
        }
    }
}
