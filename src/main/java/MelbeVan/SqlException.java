package MelbeVan;

/**
 * The component layer's error: a code and a message. Unchecked, so that a
 * {@code catch} needs no thrower; wrappers rethrow it as {@link RuntimeSqlException}.
 */
class SqlException extends RuntimeException {
    private final int code;

    public SqlException(String message) {
        this(0, message);
    }

    public SqlException(int code, String message) {
        super(message);
        this.code = code;
    }

    public SqlException(Throwable cause) {
        super(describe(cause), cause);
        this.code = cause instanceof SqlException ? ((SqlException) cause).code : 0;
    }

    public int getCode() {
        return code;
    }

    /** An exception's message, or its class name when it has none. */
    public static String describe(Throwable ex) {
        return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName();
    }
}
