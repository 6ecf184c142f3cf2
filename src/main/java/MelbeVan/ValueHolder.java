package MelbeVan;

/** Receives the text of an evaluated value. */
class ValueHolder {
    String value;
}
