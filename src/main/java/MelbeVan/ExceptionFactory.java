package MelbeVan;

/** Turns error details into the driver layer's exception, and reads such exceptions. */
final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static ApiException create(ErrorDetails details) {
        return new ApiException(details.getCode(), details.getMessage());
    }

    public static ApiException dataSourceException(ErrorDetails details, Exception cause) {
        return new ApiException(details.getCode(), details.getMessage(), cause);
    }

    public static ApiException httpException(ErrorDetails details, Exception cause) {
        return dataSourceException(details, cause);
    }

    /** The error itself if it is an ApiException, else an ApiException around it. */
    public static ApiException wrap(Throwable e) {
        if (e instanceof ApiException)
            return (ApiException) e;
        return new ApiException(0, e.getMessage() == null ? e.toString() : e.getMessage(), e);
    }

    public static boolean isApiException(Throwable e) {
        return e instanceof ApiException;
    }

    /** The HTTP status found in the error's cause chain, or "". */
    public static String getStatusCode(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause())
            if (t instanceof SqlException)
                return String.valueOf(((SqlException) t).getCode());
        return "";
    }

    public static ApiException createWithCause(Exception cause, ErrorDetails details) {
        return dataSourceException(details, cause);
    }
}
