/*
 * Callbacks a GISB sender engine raises as it reports status, failures, received content and
 * transfer progress.
 */
package MelbeVan;

/** Events of the GISB sender engine. */
public interface GisbSenderEvents {
    void onStatus(int code, String description);

    void onNotice(int code, String description);

    void onError(int code, String description);

    void onHeader(String field, String value);

    void onData(String name, byte[] data);

    /**
     * accept is an array so the handler can write a decision back to the caller.
     */
    void onCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    void onLog(String message);

    void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] text);
}
