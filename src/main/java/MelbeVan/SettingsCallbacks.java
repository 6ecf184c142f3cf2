/*
 * Events an archiver settings engine raises: available options, codes, named entries with size,
 * user and timestamp, name lists and timed data chunks.
 */
package MelbeVan;

/** Events of the archiver settings engine. */
public interface SettingsCallbacks {
    void onOptions(int available, boolean[] abort);

    void onCode(int value);

    void onEntry(String name, int size, int userId, String timestamp, boolean[] abort);

    void onNames(String[] names, boolean[] abort);

    void onChunk(byte[] buffer, String timestamp, long serial, int ttl);
}
