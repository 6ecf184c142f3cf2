package MelbeVan;

import java.util.Vector;

class PacketMessage
{
    public Vector<Packet> packets = new Vector<Packet>();
    public byte[] header = ProtocolDefaults.HEADER;
    public byte[] extra = null;

    public void write(DerReader aWr) {
        write(aWr, 48);
    }

    public void write(DerReader out, int pid) {
        out.enterSequence(pid);

        Packet.load(out, packets);

        header = out.readElement();
        if (out.hasMore()) {
            extra = out.readElement();
        }
        out.leaveSequence();
    }

    public void encode(EncodeBuffer aSink) {
        encode(aSink, 48);
    }

    public void encode(EncodeBuffer out, int pid) {
        out.startSequence(pid);

        Packet.store(packets, out);

        out.append(header);
        if (extra != null) {
            out.append(extra);
        }
        out.finishSequence();
    }

    // wraps the items into a single new packet
    public void addPacket(Vector<PacketItem> msg) {
        Packet p = new Packet();
        p.body = new PacketBody();
        p.body.items = msg;
        packets.add(p);
    }
}
