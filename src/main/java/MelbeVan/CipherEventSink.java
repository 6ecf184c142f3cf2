package MelbeVan;

/** Events of the stream cipher engine. */
public interface CipherEventSink {
    void onMessage(int code, String message);

    void onEvent(int code, String message, String state);

    void onWarning(int code, String message);
}
