/*
 * An empty class; it declares no members of any kind.
 */
package MelbeVan;

class StreamStore {
}
