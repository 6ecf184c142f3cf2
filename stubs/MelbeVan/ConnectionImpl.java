package MelbeVan;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the TCP server engine, without TLS: open listens on the loopback at Port (0 picks
 * a free one, read back from Port). Each client is offered to flagsChanged (ConnectionRequest,
 * accept), then given an id, described in the column map (remote address and port) and announced
 * by optionChanged (Connected); each line it sends goes to dataChanged (DataIn), its leaving to
 * optionAdded (Disconnected). writeBytes and setPair write to a connection; close stops all.
 */
class ConnectionImpl extends BaseComponent {
    public boolean initializing;
    private final Map<Object, Object> columns = new ConcurrentHashMap<>();
    private final Map<String, Socket> sockets = new ConcurrentHashMap<>();
    private ServerSocket server;
    private int count;

    ConnectionImpl(Object sink, Object owner) {
        super(sink, owner);
    }

    public void open() throws SqlException {
        try {
            server = new ServerSocket(number("Port"), 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new SqlException(e);
        }
        set("Port", server.getLocalPort());
        daemon(this::accept, "tcp-server-" + server.getLocalPort());
    }

    private static void daemon(Runnable work, String name) {
        Thread t = new Thread(work, name);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                boolean[] accept = {true};
                if (events() != null)
                    events().flagsChanged(s.getInetAddress().getHostAddress(), s.getPort(), accept);
                if (!accept[0]) {
                    s.close();
                    continue;
                }
                String id = String.valueOf(++count);
                sockets.put(id, s);
                columns.put(id, new ColumnInfo(0, "", "", "", s.getInetAddress().getHostAddress(), s.getPort(), 0, 0, 0, false, false, false,
                    false, false, false, false, "", "", new java.util.Hashtable<>()));
                if (events() != null)
                    events().optionChanged(id, 0, "Connected");
                daemon(() -> read(id, s), "tcp-connection-" + id);
            } catch (IOException e) {
                // the server socket was closed
            }
        }
    }

    private void read(String id, Socket s) {
        try {
            String line;
            while ((line = Transport.readLine(s.getInputStream())) != null)
                if (events() != null)
                    events().dataChanged(id, ConfigUtil.toBytes(line), true);
        } catch (IOException e) {
            // the connection was closed
        }
        sockets.remove(id);
        columns.remove(id);
        if (events() != null)
            events().optionAdded(id, 0, "Disconnected");
    }

    private ConfigListener events() {
        return !initializing && sink instanceof ConfigListener ? (ConfigListener) sink : null;
    }

    public void writeBytes(String id, byte[] data, int offset, int length) throws SqlException {
        Socket s = sockets.get(id);
        if (s == null)
            throw new SqlException("No connection " + id);
        try {
            s.getOutputStream().write(data, offset, length);
        } catch (IOException e) {
            throw new SqlException(e);
        }
    }

    /** Writes the text to the connection. */
    public void setPair(String id, String text) throws SqlException {
        byte[] b = ConfigUtil.toBytes(text);
        writeBytes(id, b, 0, b.length);
    }

    public void close() throws SqlException {
        try {
            if (server != null)
                server.close();
            for (Socket s : sockets.values())
                s.close();
        } catch (IOException e) {
            throw new SqlException(e);
        }
    }

    public boolean isClosed() {
        return server == null || server.isClosed();
    }

    public Map<Object, Object> getColumnMap() {
        return columns;
    }

    public String lookupName(String request) throws SqlException {
        return config(request);
    }

    /** The certificate option (store type, store, password, subject): unused, as TLS is not stood in. */
    public void addOption(ConnectionOptions option) throws SqlException {
    }

    public void commit() throws SqlException {
        // nothing is buffered: writes go straight to the connection
    }

    public void setName(String value) throws SqlException {
        set("Name", value);
    }

    public String getCatalog() {
        return text("Catalog");
    }

    public void setCatalog(String value) throws SqlException {
        set("Catalog", value);
    }

    public int getFetchSize() {
        return number("FetchSize");
    }

    public void setFetchSize(int value) throws SqlException {
        set("FetchSize", value);
    }

    public int getTimeout() {
        return number("Timeout");
    }

    public void setTimeout(int value) throws SqlException {
        set("Timeout", value);
    }

    public int getIdMode() {
        return number("IdMode");
    }

    public void setIdMode(int value) throws SqlException {
        set("IdMode", value);
    }

    public void setLoggingEnabled(boolean value) {
        set("LoggingEnabled", value);
    }

    public void setInitialData(byte[] value) {
        set("InitialData", value);
    }

    public void setRetryCount(int value) {
        set("RetryCount", value);
    }

    public void setAutoCommit(boolean value) throws SqlException {
        set("AutoCommit", value);
    }

    public void setMaxRows(int value) {
        set("MaxRows", value);
    }

    public void setReadOnly(boolean value) throws SqlException {
        set("ReadOnly", value);
    }

    public void setNotificationsEnabled(boolean value) {
        set("NotificationsEnabled", value);
    }

    public void setCursorHoldable(boolean value) throws SqlException {
        set("CursorHoldable", value);
    }

    public void setLogLevel(int value) {
        set("LogLevel", value);
    }
}
