package MelbeVan;

/** The query a rule works in. */
class ScopeStack {
    final SelectNode select;

    private ScopeStack(SelectNode select) {
        this.select = select;
    }

    public static ScopeStack of(SelectNode select) {
        return new ScopeStack(select);
    }
}
