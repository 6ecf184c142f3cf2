package MelbeVan;

/** Base of the data suppliers. */
class DataSupplier {
}
