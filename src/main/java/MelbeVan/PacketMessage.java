/*
 * Holds a list of packets followed by a header element and an optional extra element, and reads or
 * writes that layout through a DER reader and an encode buffer. readFrom and encode walk the
 * fields in the same order and default to the same tag 48, so a message written by encode reads
 * back with readFrom.
 */
package MelbeVan;

import java.util.Vector;

class PacketMessage
{
    public Vector<Packet> packets = new Vector<Packet>();
    public byte[] header = ProtocolDefaults.HEADER;
    public byte[] extra = null;

    public void readFrom(DerReader reader) {
        readFrom(reader, 48);
    }

    public void readFrom(DerReader reader, int tag) {
        reader.enterSequence(tag);

        Packet.load(reader, packets);

        // The decoded header replaces the default one. extra is set only when more elements
        // follow; otherwise it keeps its previous value.
        header = reader.readElement();
        if (reader.hasMore()) {
            extra = reader.readElement();
        }
        reader.leaveSequence();
    }

    public void encode(EncodeBuffer out) {
        encode(out, 48);
    }

    public void encode(EncodeBuffer out, int tag) {
        out.startSequence(tag);

        Packet.store(packets, out);

        out.append(header);
        if (extra != null) {
            out.append(extra);
        }
        out.finishSequence();
    }

    // wraps the items into a single new packet
    public void addPacket(Vector<PacketItem> items) {
        Packet p = new Packet();
        p.body = new PacketBody();
        p.body.items = items;
        packets.add(p);
    }
}
