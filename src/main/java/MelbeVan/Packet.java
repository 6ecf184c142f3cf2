/*
 * Reads and writes a list of packets as DER: an outer SEQUENCE (tag 48) of packets, each an inner
 * SEQUENCE of PacketItem elements.
 */
package MelbeVan;

import java.util.Vector;

/** One packet of a PacketMessage; the list is a SEQUENCE of packets, each a SEQUENCE of items. */
class Packet {
    public PacketBody body;

    /**
     * Packets are appended to the given vector; entries already in it stay.
     */
    public static void load(DerReader reader, Vector<Packet> packets) {
        // Each enterSequence is paired with a leaveSequence at the same depth, so the next packet
        // is read from the outer level.
        reader.enterSequence(48);
        while (reader.hasMore()) {
            Packet packet = new Packet();
            packet.body = new PacketBody();
            reader.enterSequence(48);
            while (reader.hasMore()) {
                PacketItem item = new PacketItem();
                item.read(reader, reader.peekTag());
                packet.body.items.add(item);
            }
            reader.leaveSequence();
            packets.add(packet);
        }
        reader.leaveSequence();
    }

    public static void store(Vector<Packet> packets, EncodeBuffer out) {
        out.startSequence(48);
        for (Packet packet : packets) {
            out.startSequence(48);
            for (PacketItem item : packet.body.items)
                item.encode(out);
            out.finishSequence();
        }
        out.finishSequence();
    }
}
