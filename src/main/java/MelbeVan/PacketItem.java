package MelbeVan;

/** One element of a packet. */
class PacketItem extends Asn1Element {
}
