/*
 * Callbacks an HTTP engine raises for request and response lines, status, messages, certificates,
 * log text, and the start, progress and end of transfers.
 */
package MelbeVan;

/** Events of the HTTP engine. */
public interface HttpEventHandler {
    void onResponse(String statusLine, int code, String body);

    void onRequest(String method, String url, boolean secure, long port, String headers);

    void onStartTransfer(int direction);

    void onStatus(int code, String description);

    void onMessage(int code, String description);

    /**
     * accept is an array so the handler can hand a decision back.
     */
    void onCertificate(byte[] cert, String subject, String issuer, String status, boolean[] accept);

    void onText(String message);

    void onEndTransfer(int direction);

    void onTransfer(int direction, long transferred, int percent, byte[] text);
}
