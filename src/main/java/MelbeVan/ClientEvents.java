/*
 * Declares eight callbacks of the transfer client engine with no default bodies; progress and data
 * report counts and a percent for one direction.
 */
package MelbeVan;

/** Events of the transfer client engine. */
public interface ClientEvents {
    void onStateChange(int state);

    void onError(int code, String description);

    void onStatus(int level, String message, String type);

    void onProgress(int direction, long transferred, long total, int percent);

    void onCertificateCheck(byte[] cert, String subject, String issuer, String status, boolean[] accept);

    void onSecurityStatus(String message);

    void onComplete(int direction);

    void onData(int direction, long transferred, int percent, byte[] text);
}
