package MelbeVan;

/** The kinds of join. */
enum JoinType {
    INNER, CROSS, LEFT, RIGHT, FULL
}
