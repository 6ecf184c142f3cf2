package MelbeVan;

class ProtocolDefaults {
    /** The header a PacketMessage writes until one is read or set: an ASN.1 NULL. */
    static final byte[] HEADER = {0x05, 0x00};
}
