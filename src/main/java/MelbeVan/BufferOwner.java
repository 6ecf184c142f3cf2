package MelbeVan;

/** The owner of a byte buffer component. */
public interface BufferOwner {
}
