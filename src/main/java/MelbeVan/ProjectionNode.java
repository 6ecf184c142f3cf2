package MelbeVan;

/** The projection step of a plan (see {@link PlanNode}). */
class ProjectionNode extends PlanNode {
    ProjectionNode(SelectNode child) {
        super(child);
    }
}
