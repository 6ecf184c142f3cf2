package MelbeVan;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for the AS3 component's FTP engine: enabling it opens the control connection to
 * Server:Port and logs in with USER and PASS (a refused login closes it and throws); flush sends NOOP,
 * disconnect QUIT. Each command and reply line goes to the sink's notifyMessageWithCode (0 out, 1 in;
 * the password masked when MaskSensitive), connecting and disconnecting to reportError
 * (ConnectionStatus), a refused command to reportErrorCode. Session, config and trace are kept as given.
 */
class ConnectionCore extends BaseComponent {
    private Socket socket;
    private TraceLog trace;
    private ConnectionOptions session;
    private ConnectionOptions configOptions;

    ConnectionCore(Object sink, Object owner) {
        super(sink, owner);
        set("Port", 21);
        set("MaskSensitive", true);
    }

    public String handleProperty(PropertyAccess property) {
        return config(property.toString());
    }

    public void setEnabled(boolean enabled) throws SqlException {
        set("Enabled", enabled);
        if (enabled && !isConnected())
            connect();
        else if (!enabled)
            disconnect();
    }

    private void connect() {
        try {
            socket = Transport.connect(getServer(), getPort(), getTimeout());
            int code = reply();
            events().reportError("Connected", code, "Connected to " + getServer());
            int login = getUser().isEmpty() ? 230 : command("USER " + getUser());
            if (login == 331)
                login = command("PASS " + getPassword());
            if (login >= 400)
                throw new IOException("Login refused by " + getServer() + " (" + login + ")");
        } catch (IOException e) {
            close();
            throw new SqlException(e);
        }
    }

    /** Sends one command; returns the reply code, reporting a refusal (4xx, 5xx). */
    private int command(String line) throws IOException {
        events().notifyMessageWithCode(0, getMaskSensitive() && line.startsWith("PASS ") ? "PASS **********" : line);
        socket.getOutputStream().write(ConfigUtil.toBytes(line + "\r\n"));
        return reply();
    }

    /** Reads one reply, continuation lines included. */
    private int reply() throws IOException {
        String line;
        do {
            line = Transport.readLine(socket.getInputStream());
            if (line == null)
                throw new IOException("Connection closed by the server");
            events().notifyMessageWithCode(1, line);
        } while (line.length() < 4 || line.charAt(3) != ' ');
        int code = Integer.parseInt(line.substring(0, 3));
        if (code >= 400)
            events().reportErrorCode(code, line);
        return code;
    }

    private BaseConnection events() {
        return (BaseConnection) sink;
    }

    public void flush() throws SqlException {
        try {
            if (isConnected())
                command("NOOP");
        } catch (IOException e) {
            throw new SqlException(e);
        }
    }

    public void disconnect() throws SqlException {
        if (!isConnected())
            return;
        try {
            command("QUIT");
        } catch (IOException e) {
            // closing anyway
        }
        close();
        events().reportError("Disconnected", 0, "Disconnected from " + getServer());
    }

    private void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            // already closed
        }
        socket = null;
    }

    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    public void setAutoCommit(boolean value) throws SqlException {
        set("AutoCommit", value);
    }

    public void setPollMode(int value) {
        set("PollMode", value);
    }

    public int getState() {
        return number("State");
    }

    public void setState(int value) throws SqlException {
        set("State", value);
    }

    public int getTimeout() {
        return number("Timeout");
    }

    public void setTimeout(int value) {
        set("Timeout", value);
    }

    public boolean getMaskSensitive() {
        return flag("MaskSensitive");
    }

    public void setMaskSensitive(boolean value) {
        set("MaskSensitive", value);
    }

    public void setLogging(boolean value) throws SqlException {
        set("Logging", value);
    }

    public String getUser() {
        return text("User");
    }

    public void setUser(String value) {
        set("User", value);
    }

    public String getPassword() {
        return text("Password");
    }

    public void setPassword(String value) {
        set("Password", value);
    }

    public String getServer() {
        return text("Server");
    }

    public void setServer(String value) throws SqlException {
        set("Server", value);
    }

    public int getPort() {
        return number("Port");
    }

    public void setPort(int value) throws SqlException {
        set("Port", value);
    }

    public TraceLog getTrace() {
        return trace;
    }

    public void setTrace(TraceLog trace) throws SqlException {
        this.trace = trace;
    }

    public ConnectionOptions getSession() {
        return session;
    }

    public void setSession(ConnectionOptions session) throws SqlException {
        this.session = session;
    }

    public ConnectionOptions getConfig() {
        return configOptions;
    }

    public void setConfig(ConnectionOptions config) throws SqlException {
        this.configOptions = config;
    }
}
