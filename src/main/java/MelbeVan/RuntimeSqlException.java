package MelbeVan;

/** The unchecked wrapper the component wrappers rethrow a {@link SqlException} in. */
class RuntimeSqlException extends RuntimeException {
    public RuntimeSqlException(Throwable cause) {
        super(SqlException.describe(cause), cause);
    }
}
