/*
 * Holds one packet's items, in the order read or to be encoded.
 */
package MelbeVan;

import java.util.Vector;

class PacketBody {
    public Vector<PacketItem> items = new Vector<>();
}
