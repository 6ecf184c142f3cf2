package MelbeVan;

/** Builds the errors the SQL functions throw; {n} placeholders are filled by Messages.format. */
final class ErrorBuilder {
    private ErrorBuilder() {
    }

    public static Exception create(String category, String message, Object... args) {
        return new ApiException(0, Messages.format(message, args));
    }

    public static String localize(String message, Object... args) {
        return Messages.format(Messages.get(message), args);
    }
}
