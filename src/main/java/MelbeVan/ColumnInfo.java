package MelbeVan;

/** A column's descriptor. */
public class ColumnInfo {
    private final String label;
    private final int type;
    private final int size;
    private final boolean nullable;
    private final boolean autoIncrement;

    public ColumnInfo(String label, int type, int size, boolean nullable, boolean autoIncrement) {
        this.label = label;
        this.type = type;
        this.size = size;
        this.nullable = nullable;
        this.autoIncrement = autoIncrement;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }
}
