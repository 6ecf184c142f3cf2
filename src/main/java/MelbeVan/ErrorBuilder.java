package MelbeVan;

/** Short forms of the driver's errors. */
final class ErrorBuilder {
    private ErrorBuilder() {
    }

    public static ErrorDetails.Builder of(String message) {
        return new ErrorDetails.Builder().withMessage(message);
    }

    /** A wrong value: code 327683, {n} placeholders filled. */
    public static ApiException formatError(String message, Object... args) {
        return ExceptionFactory.create(of(Messages.format(message, args)).withCode(327683).build());
    }

    /** A missing or inconsistent setting: code 327683. */
    public static ApiException configError(String message) {
        return ExceptionFactory.create(of(message).withCode(327683).build());
    }
}
