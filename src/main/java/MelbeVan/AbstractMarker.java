/*
 * Empty abstract class with no fields or methods; it serves only as a supertype.
 */
package MelbeVan;

public abstract class AbstractMarker {
}
