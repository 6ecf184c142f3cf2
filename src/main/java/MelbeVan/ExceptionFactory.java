package MelbeVan;

/** Turns error details into the driver layer's exception. */
final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static ApiException create(ErrorDetails details) {
        return new ApiException(details.getCode(), details.getMessage());
    }
}
