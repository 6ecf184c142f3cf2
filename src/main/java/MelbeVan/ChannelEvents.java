/*
 * Declares twelve callbacks of the message-channel engine, none with a default body, so every
 * implementer must define each; several pass a numeric code with a message.
 */
package MelbeVan;

/** Events of the message-channel engine. */
public interface ChannelEvents {
    void onFlag(boolean value);

    void onFlags(boolean[] flags);

    void onInfo(int code, String message);

    void onItem(String branch, int type, String key);

    void onLog(int code, String line);

    void onComplete();

    void onAlert(int code, String message);

    void onDetail(int cmd, String intro, String detail);

    /**
     * isText is an array, so a handler can write back through it.
     */
    void onData(byte[] data, String encoder, String name, String commandId, boolean[] isText);

    void onText(String text);

    void onEnd();

    void onBytes(long type, byte[] data);
}
