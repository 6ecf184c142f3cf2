package MelbeVan;

/** Data events of an archiver engine. */
public interface DataEventListener {
    void onData(byte[] data, String sessionId, long done, int percent);

    void onNames(String[] names, boolean[] flags);

    void onColumns(String externalName, int jdbcType, int jdbcSubtype, String providerName, boolean[] mayBeNull);

    void onFlags(int columnIndex, boolean[] flags);

    void onCount(int count);
}
