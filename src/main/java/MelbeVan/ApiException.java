package MelbeVan;

/** The driver layer's checked error: a numeric code and a message. */
class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private boolean reportable = true;

    /** Whether the error is shown to the user (false: the caller may go on without it). */
    public ApiException withReportable(boolean reportable) {
        this.reportable = reportable;
        return this;
    }

    public boolean isReportable() {
        return reportable;
    }
}
