package MelbeVan;

import java.util.Vector;

class PacketMessage
{
    public Vector<Packet> packets = new Vector<Packet>();
    public byte[] header = ProtocolDefaults.HEADER;
    public byte[] extra = null;

    public void write(PacketStream aWr) {
        write(aWr, 48);
    }

    public void write(PacketStream out, int pid) {
        out.start(pid);

        Packet.load(out, packets);

        header = out.getHeader();
        if (out.hasExtra()) {
            extra = out.getExtra();
        }
        out.finish();
    }

    public void encode(PacketSink aSink) {
        encode(aSink, 48);
    }

    public void encode(PacketSink out, int pid) {
        out.start(pid);

        Packet.store(packets, out);

        out.putHeader(header);
        if (extra != null) {
            out.putExtra(extra);
        }
        out.finish();
    }

    // wraps the items into a single new packet
    public void addPacket(Vector<PacketItem> msg) {
        Packet p = new Packet();
        p.body = new PacketBody();
        p.body.items = msg;
        packets.add(p);
    }
}
