package MelbeVan;

/** A SELECT without a table (no FROM, or FROM DUAL). */
class DummyTableNode extends SelectNode {
    DummyTableNode(ColumnHelper context) {
        super(context);
    }

    @Override
    public Object clone() {
        DummyTableNode copy = new DummyTableNode(context);
        copy.copyFrom(this);
        return copy;
    }
}
