package MelbeVan;

/**
 * Events of the AS4 client. The engine fires them under its own names; the default methods
 * route those to the events below.
 */
public interface As4Listener {
    void onStatus(int number, String state);

    void onWarning(int number, String message);

    void onCode(int number);

    void onInfo(int number, String message);

    void onProperty(String name, String value);

    void onAttribute(String name, String value);

    void onMessage(String code, String reason, String date, String senderRole);

    void onPayload(String href, String contentType, String contentLength, String correlationId, String payloadIds, boolean hasErrors);

    void onBinary(String code, String severity, String category, byte[] data);

    void onBytes(byte[] bytes, String href, String contentType, String contentLength, boolean[] isLast);

    void onText(String data);

    void onCount(int value);

    void onList(String code, String[] issues, String createdAt, boolean[] isPublic);

    void onBlock(int errorCode, long status, int start, byte[] buffer);

    default void onHeader(String name, String value) {
        onProperty(name, value);
    }

    default void onPart(String a, String b, String c, String d) {
        onMessage(a, b, c, d);
    }

    default void onData(String a, String b, String c, byte[] data) {
        onBinary(a, b, c, data);
    }

    default void onLog(int number, String message) {
        onStatus(number, message);
    }

    default void onStatus(int number) {
        onCode(number);
    }

    default void onAlert(int number, String message) {
        onWarning(number, message);
    }

    default void onEntry(String name, String value) {
        onAttribute(name, value);
    }

    default void onRecord(String a, String b, String c, String d, String e, boolean f) {
        onPayload(a, b, c, d, e, f);
    }

    default void onFields(String a, String[] b, String c, boolean[] d) {
        onList(a, b, c, d);
    }
}
