package MelbeVan;

/** An element met while reading a document: its ':'-separated path and its attributes. */
interface PathElement {
    /** Sets value to the named attribute's value; false when the element has no such attribute. */
    boolean findAttribute(String name, TextBuffer value);

    /**
     * The element's path, its names joined by ':' from the outermost name down.
     */
    String getPath();
}
