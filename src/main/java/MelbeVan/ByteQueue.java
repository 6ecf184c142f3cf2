package MelbeVan;

import java.util.ArrayDeque;

/** Bytes waiting for a BufferedStream to process them, first in first out. */
class ByteQueue extends ArrayDeque<Byte> {
}
