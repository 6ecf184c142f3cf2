/*
 * Callbacks of an HTTP exchange, through which a handler receives logging, status, headers and
 * content as they arrive.
 */
package MelbeVan;

/** The events of an HTTP exchange; a body arrives as blocks of type 1. */
interface HttpEvents {
    void onInfo(int level, String s);

    void onEvent(String id, int flag, String desc);

    void onLog(int level, String prog);

    void onStatus(int status);

    void onAlert(int level, String message);

    void onHeader(String key, String val);

    void onDetail(int key, String value, String type);

    void onFlags(String elm, boolean[] flags);

    void onRecord(String id, String typ, String nm, String elm, String val, boolean flag);

    /**
     * blob holds raw bytes; flags is an array the handler may write into.
     */
    void onData(byte[] blob, String elm, String id, String type, boolean[] flags);

    void onText(String str);

    void onCount(int count);

    void onItem(String path, int flags, String descr);

    /**
     * blockType says what the block holds, with 1 marking body content.
     */
    void onBlock(int blockType, long offset, int total, byte[] block);
}
