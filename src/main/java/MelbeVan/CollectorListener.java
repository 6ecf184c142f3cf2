/*
 * Callbacks of a collecting engine: one per batch of items, which carries an abort array, and one
 * per record.
 */
package MelbeVan;

/** Events of a collecting engine. */
public interface CollectorListener {
    void onItems(int errorCode, int recordCount, boolean[] abort);

    void onRecord(int flags, String keyValue, String extra, long size, String date, String posKey, String tokenString);
}
