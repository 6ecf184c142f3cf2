package MelbeVan;

import java.io.OutputStream;

/** The settings of one HTTP request to the Zendesk API (sent by {@link ErrorContext}). */
class OAuthClient {
    final Row config;
    /** The connection's OAuth settings, or null. */
    final Row oauth;
    String url;
    String contentType;
    String accept;
    String authorization;
    String errorDescriptionPath;
    boolean rawResponse;
    int logLimit = -1;
    OutputStream outputStream;

    public OAuthClient(Row config, Row oauth) {
        this.config = config;
        this.oauth = oauth;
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

    public void setRawResponse(boolean rawResponse) {
        this.rawResponse = rawResponse;
    }

    /** The most characters of a body that the log shows. */
    public void setLogLimit(int logLimit) {
        this.logLimit = logLimit;
    }

    /** The body goes to this stream instead of the listener. */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
