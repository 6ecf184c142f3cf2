/*
 * Declares ExtensionHolder as a RecordBase subtype that adds no members of its own.
 */
package MelbeVan;

class ExtensionHolder extends RecordBase 
{
}
