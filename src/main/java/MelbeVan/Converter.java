package MelbeVan;

/** Marks a text converter component. */
public interface Converter {
}
