package MelbeVan;

/** The encoder as the URL helpers call it: Input is the data, Flags the encoding options. */
class UriEncoder extends CodecEngine {
    UriEncoder(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setInput(byte[] value) {
        setData(value);
    }

    public void setFlags(int value) {
        set("Flags", value);
    }
}
