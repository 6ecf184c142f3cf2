package MelbeVan;

/** How a UNION combines its two sides. */
enum SetOperator {
    UNION, UNION_ALL
}
