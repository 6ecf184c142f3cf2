package MelbeVan;

/** The having step of a plan (see {@link PlanNode}). */
class HavingNode extends PlanNode {
    HavingNode(SelectNode child) {
        super(child);
    }

    @Override
    public Object clone() {
        HavingNode copy = new HavingNode(getChild());
        copy.copyFrom(this);
        return copy;
    }
}
