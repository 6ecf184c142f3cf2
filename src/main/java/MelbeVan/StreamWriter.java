/*
 * An empty class, declaring no fields, constructors or methods.
 */
package MelbeVan;

class StreamWriter {
}
