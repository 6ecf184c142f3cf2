package MelbeVan;

/** Events of the protocol client engine as a ProtocolAdapter receives them. */
public interface ProtocolEvents {
    void onStatus(int code);

    void onLog(int level, String message);

    void onProgress(int level, int revision, boolean[] flags);

    void onHeader(String name, String value);

    void onError(int code, String description, String detail);

    /**
     * transferred and total are long, so counts past Integer.MAX_VALUE bytes still fit; percent is
     * separate.
     */
    void onTransfer(int direction, long transferred, long total, int percent);

    void onData(byte[] bytes, String ext, String contentType, String id, boolean[] flag);

    void onText(String text);

    void onEnd(int direction);

    void onBlock(int direction, long transferred, int percent, byte[] data);
}
