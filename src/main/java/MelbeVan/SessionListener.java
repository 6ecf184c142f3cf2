/*
 * Callbacks an MQTT engine raises: informational, status, warning and error notices, progress,
 * each inbound and outbound message with its packet id, topic, QoS and retained or duplicate
 * flags, disconnection, a certificate with subject, issuer and status plus an accept array, log
 * lines, and topic selections and candidates.
 */
package MelbeVan;

/** Events of the MQTT engine. */
public interface SessionListener {
    void onInfo(int code, String message);

    void onStatus(String event, int code, String description);

    void onWarning(int code, String message);

    void onError(int code, String description);

    void onDetail(int id, String name, String detail);

    void onProgress(int start, int end, int id, int level);

    void onDataIn(int packetId, String topic, int qos, byte[] message, boolean retained, boolean duplicate);

    void onDataOut(int packetId, String topic, int qos, byte[] message, boolean retained, boolean duplicate);

    void onDisconnected();

    void onCertificate(byte[] cert, String subject, String issuer, String status, boolean[] accept);

    void onLog(String message);

    void onSelection(String topic, int qos, int index);

    void onCandidates(String topic, int index);
}
