package MelbeVan;

import java.net.http.HttpResponse;

/**
 * Stand-in for the HTTP client engine of ParserAdapter, without proxy, login or logging: a text is
 * POSTed to Location; the events follow the transfer: StartTransfer (onComplete), Status
 * (onDriverEvent), each Header (onProperty), Transfer (onData), EndTransfer (onProgress).
 */
class ScriptWriter extends BaseComponent {
    public boolean initializing;

    ScriptWriter(Object sink, Object owner) {
        super(sink, owner);
    }

    public void write(ConnectionOptions command) throws SqlException {
        HttpResponse<byte[]> reply = Transport.request(text("Location"), ConfigUtil.toBytes(command.text), "", number("Timeout"));
        if (initializing || !(sink instanceof ParserCallback))
            return;
        ParserCallback events = (ParserCallback) sink;
        events.onComplete(1);
        events.onDriverEvent("HTTP/1.1", reply.statusCode(), "HTTP " + reply.statusCode());
        reply.headers().map().forEach((name, values) -> values.forEach(v -> events.onProperty(name, v)));
        events.onData(1, reply.body().length, 100, reply.body());
        events.onProgress(1);
    }

    public String evaluate(String request) throws SqlException {
        return config(request);
    }

    public void setVerbose(boolean value) {
        set("Verbose", value);
    }

    public void setLogFile(String value) {
        set("LogFile", value);
    }

    public void setUser(String value) {
        set("User", value);
    }

    public void setLogLevel(int value) {
        set("LogLevel", value);
    }

    public void setMaxLogSize(int value) {
        set("MaxLogSize", value);
    }

    public void setPassword(String value) {
        set("Password", value);
    }

    public void setLocation(String value) {
        set("Location", value);
    }

    public void setProxyServer(String value) {
        set("ProxyServer", value);
    }

    public void setProxyPort(int value) {
        set("ProxyPort", value);
    }

    public void setTimeout(int value) {
        set("Timeout", value);
    }

    public void setMaxRows(long value) {
        set("MaxRows", value);
    }

    public void setOther(String value) {
        set("Other", value);
    }

    public void setProxyUser(String value) {
        set("ProxyUser", value);
    }
}
