package MelbeVan;

/** Options handed to a converter component. */
public interface ConverterOptions {
}
