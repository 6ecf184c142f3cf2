package MelbeVan;

/** The query a rule works in; this engine's rules need nothing of it but the query they are given. */
class ScopeStack {
    private ScopeStack() {
    }

    public static ScopeStack of(SelectNode select) {
        return new ScopeStack();
    }
}
