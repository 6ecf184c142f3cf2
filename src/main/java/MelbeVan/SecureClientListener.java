/*
 * These are the callbacks of SecureClientEvents without the "on" prefix; certificateCheck likewise
 * takes accept as an array a listener can write into.
 */
package MelbeVan;

/** Receives the events of a SecureClientAdapter. */
public interface SecureClientListener {
    void error(int code, String description);

    void connectionStatus(String event, int code, String description);

    void dataIn(byte[] text, boolean eol);

    void connected(int code, String description);

    void disconnected(int code, String description);

    void readyToSend();

    void certificateCheck(byte[] cert, String subject, String issuer, String status, boolean[] accept);

    void securityStatus(String message);
}
