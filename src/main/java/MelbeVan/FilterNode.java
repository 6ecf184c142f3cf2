package MelbeVan;

/** The filter step of a plan (see {@link PlanNode}). */
class FilterNode extends PlanNode {
    FilterNode(SelectNode child) {
        super(child);
    }

    @Override
    public Object clone() {
        FilterNode copy = new FilterNode(getChild());
        copy.copyFrom(this);
        return copy;
    }
}
