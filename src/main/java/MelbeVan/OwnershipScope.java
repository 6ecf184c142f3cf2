/*
 * The three scopes an object can be owned at: database, user or none.
 */
package MelbeVan;

enum OwnershipScope
{
    DATABASE,
    USER,
    NONE
}
