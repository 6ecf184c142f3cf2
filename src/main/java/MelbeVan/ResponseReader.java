package MelbeVan;

/** Sends a prepared request and returns the response body as bytes. */
class ResponseReader {
    /**
     * Delegates entirely to the connection, passing the method through unchanged.
     */
    public byte[] readBytes(HttpConnection request, String method) throws Exception {
        return request.readBytes(method);
    }
}
