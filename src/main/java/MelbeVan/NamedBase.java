/*
 * Declares NamedBase as a ModelElement subtype with no members of its own.
 */
package MelbeVan;

class NamedBase extends ModelElement
{
}
