package MelbeVan;

/** The having step of a plan (see {@link PlanNode}). */
class HavingNode extends PlanNode {
    HavingNode(SelectNode child) {
        super(child);
    }
}
