package MelbeVan;

/** Receives the events of a SessionConfigWrapper (TCP server) or a ConnectorAdapter (AS3); each is a no-op unless overridden. */
public interface ConnectionListener extends ConfigListener {
    default void reportError(String source, int code, String message) {
    }

    default void reportErrorCode(int code, String message) {
    }

    default void notifyDetail(String name, String value, boolean flag, long size, String detail) {
    }

    default void notifyProgress(int progress) {
    }

    default void notifyMessageWithCode(int code, String message) {
    }

    default void notifyStep(int step) {
    }

    default void notifyData(int direction, long offset, int length, byte[] data) {
    }

    default void notifyText(String text) {
    }

    default void notifyBinary(byte[] data, String name, String type, String detail, boolean[] flags) {
    }

    default void notifyAttachment(String name, byte[] data) {
    }
}
