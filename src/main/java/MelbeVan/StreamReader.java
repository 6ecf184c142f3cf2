/*
 * An empty class with no fields, constructors or methods.
 */
package MelbeVan;

class StreamReader {
}
