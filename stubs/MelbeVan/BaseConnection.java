package MelbeVan;

/**
 * Stand-in for the AS3 (EDI over FTP) component base that ConnectorAdapter extends: its property
 * store behind handleProperty, the version, catalog, path and log file, and the members a subclass fills
 * in over its FTP engine (ConnectionCore), which fires the events below on it.
 */
public abstract class BaseConnection {
    protected SettingsStore settings;
    protected Object connectionData;
    protected int defaultTimeout = 60;
    protected String headerFrom;
    protected String headerTo;
    protected String headerVersion;

    protected BaseConnection(SettingsStore settings, Object connectionData) {
        this.settings = settings;
        this.connectionData = connectionData;
        setHeaderNames();
    }

    /** "Name=value" sets a property, "Name" reads it. */
    protected String handleProperty(PropertyAccess property) {
        return settings.config(property.toString());
    }

    /** Keeps the names of the From, To and Version headers. */
    protected void setHeaderNames() {
        settings.set("HeaderNames", headerFrom + "," + headerTo + "," + headerVersion);
    }

    public void reset() throws SqlException {
        settings = new SettingsStore();
        setHeaderNames();
    }

    protected void setVersionValue(String value) {
        settings.set("Version", value);
    }

    protected void setCatalogValue(String value) {
        settings.set("Catalog", value);
    }

    protected void setPathValue(String value) {
        settings.set("Path", value);
    }

    public String getLogFile() {
        return settings.text("LogFile");
    }

    public void setLogFile(String value) {
        settings.set("LogFile", value);
    }

    public void setEnabled(boolean enabled) throws SqlException {
        settings.set("Enabled", enabled);
    }

    public abstract void flush() throws SqlException;

    public abstract void disconnect() throws SqlException;

    public abstract boolean isConnected();

    public abstract void setAutoCommit(boolean autoCommit) throws SqlException;

    public abstract String getUser();

    public abstract void setUser(String user);

    public abstract String getPassword();

    public abstract void setPassword(String password);

    public abstract String getServer();

    public abstract void setServer(String server) throws SqlException;

    public abstract int getPort();

    public abstract void setPort(int port) throws SqlException;

    public abstract int getTimeout();

    public abstract void setTimeout(int timeout);

    public abstract void setTrace(TraceLog trace) throws SqlException;

    public abstract TraceLog getTrace();

    public abstract void setSession(ConnectionOptions session) throws SqlException;

    public abstract ConnectionOptions getSession();

    public abstract void setConfig(ConnectionOptions config) throws SqlException;

    public abstract ConnectionOptions getConfig();

    public abstract int getState();

    public abstract void setState(int state) throws SqlException;

    // Events (ConnectionStatus, Error, DirList, Progress, PITrail, Step, Transfer, Text, SSLServerAuth, Attachment).
    public abstract void reportError(String source, int code, String message);

    public abstract void reportErrorCode(int code, String message);

    public abstract void notifyDetail(String name, String value, boolean flag, long size, String detail);

    public abstract void notifyProgress(int progress);

    public abstract void notifyMessageWithCode(int code, String message);

    public abstract void notifyStep(int step);

    public abstract void notifyData(int direction, long offset, int length, byte[] data);

    public abstract void notifyText(String text);

    public abstract void notifyBinary(byte[] data, String name, String type, String detail, boolean[] flags);

    public abstract void notifyAttachment(String name, byte[] data);
}
