package MelbeVan;

import java.net.URI;
import java.net.http.HttpResponse;

/**
 * Stand-in for the HTTP engine of ZendeskApiClient over java.net.http, without proxy or
 * redirects: a text option is a URL to GET, with Authorization and OtherHeaders; a four-part one
 * adds the header name: value to OtherHeaders. Events: Request, StartTransfer, Status, Transfer,
 * EndTransfer, Response; a failure goes to onMessage (Error) before it is thrown.
 */
class HttpConnector extends BaseComponent {
    public boolean initializing;

    HttpConnector(Object sink, Object owner) {
        super(sink, owner);
    }

    public void applyOptions(ConnectionOptions options) throws SqlException {
        if (options.name != null) {
            set("OtherHeaders", text("OtherHeaders") + options.name + ": " + options.value + "\r\n");
            return;
        }
        String headers = (text("Authorization").isEmpty() ? "" : "Authorization: " + text("Authorization") + "\r\n") + text("OtherHeaders");
        HttpEventHandler events = !initializing && sink instanceof HttpEventHandler ? (HttpEventHandler) sink : null;
        HttpResponse<byte[]> reply;
        try {
            URI uri = URI.create(options.text);
            if (events != null)
                events.onRequest("GET", options.text, "https".equalsIgnoreCase(uri.getScheme()), uri.getPort(), headers);
            reply = Transport.request(options.text, null, headers, number("Timeout"));
        } catch (SqlException | IllegalArgumentException e) {
            if (events != null)
                events.onMessage(1, e.getMessage());
            throw e instanceof SqlException ? (SqlException) e : new SqlException(e);
        }
        if (events == null)
            return;
        byte[] body = reply.body();
        events.onStartTransfer(1);
        events.onStatus(reply.statusCode(), "HTTP " + reply.statusCode());
        events.onTransfer(1, body.length, 100, body);
        events.onEndTransfer(1);
        events.onResponse("HTTP/1.1 " + reply.statusCode(), reply.statusCode(), ConfigUtil.fromBytes(body));
    }

    public String getOptionValue(String request) throws SqlException {
        return config(request);
    }

    public void setAsync(boolean value) {
        set("Async", value);
    }

    public void setLocalHost(String value) {
        set("LocalHost", value);
    }

    public void setUser(String value) {
        set("User", value);
    }

    public void setFollowRedirects(boolean value) {
        set("FollowRedirects", value);
    }

    public void setKeepAlive(boolean value) {
        set("KeepAlive", value);
    }

    public void setPassword(String value) {
        set("Password", value);
    }

    public void setProxyServer(String value) {
        set("ProxyServer", value);
    }

    public void setAuthorization(String value) {
        set("Authorization", value);
    }

    public void setProxyPort(int value) {
        set("ProxyPort", value);
    }

    public void setAuthScheme(int value) {
        set("AuthScheme", value);
    }

    public void setTimeout(int value) {
        set("Timeout", value);
    }

    public void setOtherHeaders(String value) {
        set("OtherHeaders", value);
    }
}
