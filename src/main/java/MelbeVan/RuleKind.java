package MelbeVan;

/** The kinds of optimizer rules. */
enum RuleKind {
    DummyTable
}
