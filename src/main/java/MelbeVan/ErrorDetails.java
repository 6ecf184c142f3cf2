package MelbeVan;

/** An error's code and message. */
final class ErrorDetails {
    private final int code;
    private final String message;

    private ErrorDetails(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static final class Builder {
        private int code;
        private String message;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public ErrorDetails build() {
            return new ErrorDetails(code, message);
        }
    }
}
