package MelbeVan;

/** The kinds of optimizer rules. */
enum RuleKind {
    /**
     * The constants only name the rule kinds and carry no data.
     */
    FormulaAlias, ExpandAsterisk, ConcatFlatten, ConstantColumn, CriteriaInJoin, DistinctFrom, NestedJoin,
    ComparisonQuantifier, DummyTable
}
