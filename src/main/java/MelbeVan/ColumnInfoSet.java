/*
 * Stores a copy of the given column array. toArray hands out another copy, while getAll returns
 * the stored array itself, so writes into that result change the set.
 */
package MelbeVan;

/** A kept list of columns. */
class ColumnInfoSet {
    private final ColumnInfo[] columns;

    public ColumnInfoSet(ColumnInfo[] columns) {
        this.columns = columns.clone();
    }

    public ColumnInfo[] getAll() {
        return columns;
    }

    public int count() {
        return columns.length;
    }

    public ColumnInfo get(int index) {
        return columns[index];
    }

    public ColumnInfo[] toArray() {
        return columns.clone();
    }
}
