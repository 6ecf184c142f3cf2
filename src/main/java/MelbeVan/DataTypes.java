package MelbeVan;

/** Comparisons of data types. */
final class DataTypes {
    private DataTypes() {
    }

    /** True when both are given and their names match, case ignored. */
    static boolean isSameType(DataType a, DataType b) {
        return a != null && b != null && a.name.equalsIgnoreCase(b.name);
    }
}
