package MelbeVan;

/** The payload of a DataRecord: a SET OF (or SEQUENCE OF) elements under its own tag. */
class RecordPayload extends Asn1SequenceOf {
    public RecordPayload(int tag) {
        this.tag = tag;
    }

    public void read(DerReader reader) {
        read(reader, tag);
    }
}
