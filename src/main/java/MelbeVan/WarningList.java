/*
 * Declares a package-private class that has no fields or methods.
 */
package MelbeVan;

class WarningList {
}
