package MelbeVan;

/** A SELECT without a table (no FROM, or FROM DUAL). */
class DummyTableNode extends SelectNode {
    DummyTableNode(ColumnHelper context) {
        super(context);
    }
}
