package MelbeVan;

/** The filter step of a plan (see {@link PlanNode}). */
class FilterNode extends PlanNode {
    FilterNode(SelectNode child) {
        super(child);
    }
}
