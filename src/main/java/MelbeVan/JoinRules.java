package MelbeVan;

/** When FROM items can be joined. */
final class JoinRules {
    private JoinRules() {
    }

    /** A comma-separated FROM list of more than one item can become one chain of joins. */
    static boolean canMerge(SelectNode select) {
        return select.getTables().size() > 1;
    }
}
