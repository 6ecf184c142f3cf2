/*
 * Callbacks the HTTP script engine raises as it runs, for messages, status, progress, transfers
 * and prompts; an implementer receives each kind through its own method.
 */
package MelbeVan;

/** Events of the HTTP script engine. */
public interface ParserCallback {
    void onMessage(int code, String description);

    void onItem(String event, int code, String description);

    void onStatus(int code, String description);

    void onProgress(int direction);

    void onWarning(int code, String description);

    void onProperty(String name, String value);

    void onTable(int level, String message, String type);

    /**
     * The accept array is handed to the implementation, so it can set elements that the caller
     * reads afterwards.
     */
    void onPrompt(String location, boolean[] accept);

    void onQuery(String name, String value, String expires, String domain, String path, boolean secure);

    void onResponse(byte[] cert, String subject, String issuer, String status, boolean[] accept);

    void onLog(String message);

    void onComplete(int direction);

    void onDriverEvent(String version, int code, String description);

    void onData(int direction, long transferred, int percent, byte[] text);
}
