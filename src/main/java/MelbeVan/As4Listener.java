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

    void onBlock(int direction, long transferred, int percent, byte[] data);

    /**
     * These defaults take the engine's names and forward to the events above. An implementer then
     * overrides only the abstract methods.
     */
    default void onHeader(String name, String value) {
        onProperty(name, value);
    }

    default void onPart(String code, String reason, String date, String senderRole) {
        onMessage(code, reason, date, senderRole);
    }

    default void onData(String code, String severity, String category, byte[] data) {
        onBinary(code, severity, category, data);
    }

    /**
     * onLog reaches onStatus(int, String), with the message passed as the state.
     */
    default void onLog(int number, String message) {
        onStatus(number, message);
    }

    /**
     * This overload reaches onCode, not onStatus(int, String).
     */
    default void onStatus(int number) {
        onCode(number);
    }

    default void onAlert(int number, String message) {
        onWarning(number, message);
    }

    default void onEntry(String name, String value) {
        onAttribute(name, value);
    }

    default void onRecord(String href, String contentType, String contentLength, String correlationId, String payloadIds, boolean hasErrors) {
        onPayload(href, contentType, contentLength, correlationId, payloadIds, hasErrors);
    }

    default void onFields(String code, String[] issues, String createdAt, boolean[] isPublic) {
        onList(code, issues, createdAt, isPublic);
    }
}
