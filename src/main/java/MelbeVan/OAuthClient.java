package MelbeVan;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** The settings of one HTTP request to the Zendesk API (sent by {@link HttpConnection}). */
class OAuthClient {
    /**
     * config is the only constructor argument either constructor keeps.
     */
    final Row config;
    String url;
    String contentType;
    String accept;
    String authorization;
    String errorDescriptionPath;
    int logLimit = -1;
    OutputStream outputStream;

    /** oauth: the connection's OAuth settings (the request's Authorization is set by the caller). */
    public OAuthClient(Row config, Row oauth) {
        // The oauth row is not stored.
        this.config = config;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /** Where in a JSON error body the error's description is. */
    public void setErrorDescriptionXPath(String path) {
        this.errorDescriptionPath = path;
    }

    /** The body always goes to the listener (or stream) as it is. */
    public void setRawResponse(boolean rawResponse) {
    }

    /** The most characters of a body that the log shows. */
    public void setLogLimit(int logLimit) {
        this.logLimit = logLimit;
    }

    /** The body goes to this stream instead of the listener. */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    InputStream inputStream;
    boolean streamed;
    boolean rawContent;

    /** A client of the OAuth provider for a connection's settings. */
    public OAuthClient(Row config, String clientId, String clientSecret) {
        // clientId and clientSecret are not kept; only the config row is.
        this(config, null);
    }

    /** The body to send as it is, from this stream. */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /** Send the stream's body while reading it, not read first. */
    public void setStreamed(boolean streamed) {
        this.streamed = streamed;
    }

    /** The body is the stream's content as it is. */
    public void setRawContent(boolean rawContent) {
        this.rawContent = rawContent;
    }

    public void setLogger(Logger logger) {
    }

    /** The OAuth server a browser-less exchange asks for the verifier, when the settings name one. */
    public String getServerUrl() {
        // Null when there is no config row or it has no OAuthServerURL.
        return config == null ? null : config.get("OAuthServerURL");
    }

    /** Where the client records its exchanges: none. */
    public TestFileRecorder getRecorder() {
        return null;
    }

    /** The form parameters of the last request: none are kept. */
    public ArrayList getFormParams() {
        // A new empty list on each call, so changes to it are not kept.
        return new ArrayList();
    }
}
