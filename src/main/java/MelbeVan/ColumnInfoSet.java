package MelbeVan;

/** A kept list of columns. */
class ColumnInfoSet {
    private final ColumnInfo[] columns;

    public ColumnInfoSet(ColumnInfo[] columns) {
        this.columns = columns.clone();
    }

    public ColumnInfo[] toArray() {
        return columns.clone();
    }
}
