package MelbeVan;

/** A named option of a statement. */
class Property {
    String name;
    Object value;
}
