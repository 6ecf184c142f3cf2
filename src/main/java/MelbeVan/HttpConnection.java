package MelbeVan;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Sends one HTTP request over java.net.http and hands the response to the listener: its status,
 * headers, then the body in blocks. A status of 400 or more throws a SqlException that carries it.
 */
class HttpConnection {
    /**
     * One java.net.http client is shared by every connection.
     */
    private static final java.net.http.HttpClient HTTP = java.net.http.HttpClient.newHttpClient();
    private final OAuthClient client;
    private byte[] body;
    private HttpEvents listener;
    private int statusCode;

    public HttpConnection(OAuthClient client) {
        this.client = client;
    }

    public void setPostData(String data) {
        // A null string clears the body.
        body = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
    }

    public void setPostBytes(byte[] bytes) {
        body = bytes;
    }

    public void setListener(HttpEvents listener) {
        this.listener = listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Nothing stays open after a response is read. */
    public void close() {
    }

    public void send(String method) throws Exception {
        HttpResponse<InputStream> response = open(method);
        try (InputStream in = response.body()) {
            // -1 when the response gives no content-length.
            int total = (int) response.headers().firstValueAsLong("content-length").orElse(-1);
            byte[] buffer = new byte[8192];
            long offset = 0;
            // The buffer is reused, so the listener gets a copy of each block; offset is the
            // position of the block's first byte. An output stream on the client takes every block
            // in place of the listener.
            for (int n; (n = in.read(buffer)) > 0; offset += n) {
                if (client.outputStream != null)
                    client.outputStream.write(buffer, 0, n);
                else if (listener != null)
                    listener.onBlock(1, offset, total, Arrays.copyOf(buffer, n));
            }
        }
    }

    /** The whole body (GET, or POST when there is a body). */
    byte[] readBytes(String method) throws Exception {
        // An explicit method wins over the GET/POST choice.
        try (InputStream in = open(method != null ? method : body == null ? "GET" : "POST").body()) {
            return in.readAllBytes();
        }
    }

    private HttpResponse<InputStream> open(String method) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(client.url));
        // Content-Type is sent only when there is a body to describe.
        if (!ConfigUtil.isEmpty(client.authorization))
            request.header("Authorization", client.authorization);
        if ((body != null || client.rawContent) && client.contentType != null)
            request.header("Content-Type", client.contentType);
        if (client.accept != null)
            request.header("Accept", client.accept);
        // Row headers are added after the standard ones. A row header with the same name adds a
        // second value rather than replacing it.
        headers(request);
        request.method(method.toUpperCase(), publisher());
        HttpResponse<InputStream> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
        statusCode = response.statusCode();
        // The listener sees status and headers before the status check, so it gets them for failed
        // requests too.
        if (listener != null) {
            listener.onStatus(statusCode);
            for (Map.Entry<String, java.util.List<String>> header : response.headers().map().entrySet())
                for (String value : header.getValue())
                    listener.onHeader(header.getKey(), value);
        }
        if (statusCode >= 400) {
            // The error body is read fully for the message and the stream closed before throwing.
            try (InputStream in = response.body()) {
                throw new SqlException(statusCode, "HTTP " + statusCode + ": " + describe(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        return response;
    }

    /** The error description of a JSON error body (or its error with the reason it gives), else the body itself. */
    private String describe(String text) {
        Object description = null;
        try {
            Object json = JsonParser.parse(text);
            description = JsonParser.find(json, client.errorDescriptionPath != null ? client.errorDescriptionPath : "/json/error_description");
            if (description == null) {
                // Without the configured description, the error field is used, with the body's
                // description and details appended. For example, "invalid (Record invalid:
                // {...})".
                description = JsonParser.find(json, "/json/error");
                String reason = ""; // a refused record's: the body's description and details
                for (Object part : new Object[] {JsonParser.find(json, "/json/description"), JsonParser.find(json, "/json/details")})
                    if (part != null && !"".equals(part))
                        reason += (reason.isEmpty() ? "" : ": ") + (part instanceof String ? part : JsonParser.toJson(part));
                if (description instanceof String && !reason.isEmpty())
                    description += " (" + reason + ")";
            }
            // A non-text description is reported as its JSON.
            if (description != null && !(description instanceof String))
                description = JsonParser.toJson(description);
        } catch (Exception e) {
            // not JSON: the body is the description
        }
        String result = description != null ? (String) description : text;
        // The result is cut to logLimit characters when the limit is positive.
        return client.logLimit > 0 && result.length() > client.logLimit ? result.substring(0, client.logLimit) : result;
    }

    // The request's own headers ("header:name#"/"header:value#" pairs of its row) and a raw body from a stream
    private void headers(HttpRequest.Builder request) {
        Row row = client.config;
        // Names and values pair by index up to the shorter list, and a null value skips its
        // header.
        for (int i = 0; row != null && i < row.count("header:name") && i < row.count("header:value"); i++)
            if (row.getAt("header:value", i) != null)
                request.header(row.getAt("header:name", i), row.getAt("header:value", i));
    }

    private HttpRequest.BodyPublisher publisher() throws java.io.IOException {
        // A body set on this connection wins over the client's stream. Streamed mode sends the
        // stream as it is read; otherwise it is read fully into memory first.
        if (body == null && client.rawContent && client.inputStream != null)
            return client.streamed ? HttpRequest.BodyPublishers.ofInputStream(() -> client.inputStream)
                : HttpRequest.BodyPublishers.ofByteArray(client.inputStream.readAllBytes());
        return body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body);
    }
}
