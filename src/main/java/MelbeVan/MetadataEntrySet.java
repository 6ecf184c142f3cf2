package MelbeVan;

/** A kept list of metadata entries. */
class MetadataEntrySet {
    private final MetadataEntry[] entries;

    public MetadataEntrySet(MetadataEntry[] entries) {
        this.entries = entries.clone();
    }

    public MetadataEntry[] toArray() {
        return entries.clone();
    }
}
