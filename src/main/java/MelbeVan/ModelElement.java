/*
 * Declares an empty class with no fields or methods.
 */
package MelbeVan;

class ModelElement {
}
