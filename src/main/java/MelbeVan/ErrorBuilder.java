package MelbeVan;

/** Builds the errors the SQL functions throw; {n} placeholders are filled by Messages.format. */
final class ErrorBuilder {
    private ErrorBuilder() {
    }

    public static Exception create(String category, String message, Object... args) {
        return new ApiException(0, Messages.format(message, args));
    }

    public static String localize(String message, Object... args) {
        // The message is looked up first, then its {n} placeholders are filled from args.
        return Messages.format(Messages.get(message), args);
    }

    /** A builder of error details with the message. */
    public static ErrorDetails.Builder of(String message) {
        return new ErrorDetails.Builder().message(message);
    }

    /** A configuration error, {n} filled from the arguments. */
    public static ApiException formatError(String message, Object... args) {
        // Comes out as a DATA_SOURCE error with dataSourceErrorMessage's fixed code.
        return DriverExceptionFactory.dataSourceErrorMessage(message, args);
    }

    public static ApiException configError(String message) {
        // No arguments are passed, so the message is used as it stands.
        return formatError(message);
    }
}
