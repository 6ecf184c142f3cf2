package MelbeVan;

/** Marks a byte buffer component. */
public interface BufferApi {
}
