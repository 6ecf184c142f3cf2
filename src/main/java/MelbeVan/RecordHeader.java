package MelbeVan;

/** The header element of a DataRecord, of any tag. */
class RecordHeader extends Asn1Element {
    public void read(DerReader reader) {
        read(reader, reader.peekTag());
    }
}
