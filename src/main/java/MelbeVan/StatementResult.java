/*
 * An empty class: it declares no fields, constructors or methods.
 */
package MelbeVan;

class StatementResult {
}
