/*
 * Reads DER-encoded name/value pairs into an insertion-ordered map; a repeated name keeps its
 * first position but takes its last value.
 */
package MelbeVan;

import java.util.LinkedHashMap;

/** Named values read from a SEQUENCE of StringPair. */
class HeaderMap extends LinkedHashMap<String, String> {
    public void readFrom(DerReader reader) {
        reader.enterSequence(48);
        while (reader.hasMore()) {
            StringPair pair = new StringPair();
            pair.readFrom(reader);
            put(pair.first, pair.second);
        }
        reader.leaveSequence();
    }
}
