package MelbeVan;

/** How a dialect names the SQL types. */
interface TypeMapping {
}
