/*
 * Callbacks for a TLS client's errors, connection state, incoming data, send readiness and
 * certificate checks; onCertificateCheck takes accept as an array whose elements a handler can
 * set.
 */
package MelbeVan;

/** Events of the TLS client engine. */
public interface SecureClientEvents {
    void onError(int code, String description);

    void onConnectionStatus(String event, int code, String description);

    void onDataIn(byte[] text, boolean eol);

    void onConnected(int code, String description);

    void onDisconnected(int code, String description);

    void onReadyToSend();

    void onCertificateCheck(byte[] cert, String subject, String issuer, String status, boolean[] accept);

    void onSecurityStatus(String message);
}
