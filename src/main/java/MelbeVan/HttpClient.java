package MelbeVan;

import java.nio.charset.StandardCharsets;

/** Sends a prepared request and returns the response body as text. */
class HttpClient {
    public String execute(HttpConnection request) throws ApiException {
        try {
            // A null method lets readBytes choose GET without a body and POST with one.
            return new String(request.readBytes(null), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }
}
