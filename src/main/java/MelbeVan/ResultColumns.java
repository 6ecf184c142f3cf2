package MelbeVan;

/** The columns of the result the current thread (one session) is building. */
final class ResultColumns {
    private static final ThreadLocal<ColumnInfo[]> CURRENT = new ThreadLocal<>();

    private ResultColumns() {
    }

    static void set(ColumnInfo[] columns) {
        CURRENT.set(columns);
    }

    /** The columns; with hidden ones as well when asked (a result has none). */
    public static ColumnInfo[] create(boolean withHidden) {
        return CURRENT.get();
    }
}
