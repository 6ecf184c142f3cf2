/*
 * DataSupplier subclass that adds nothing and inherits all behaviour unchanged.
 */
package MelbeVan;

class EmptyDataSupplier extends DataSupplier {
}
