package MelbeVan;

/** Keys of the metadata caches. */
final class CacheKeys {
    private CacheKeys() {
    }

    public static String of(String catalog, String schema, String table) {
        return (catalog + "\u0000" + schema + "\u0000" + table).toLowerCase();
    }
}
