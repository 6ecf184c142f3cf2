package MelbeVan;

/** An error's code and message (its category is not kept: nothing reads it). */
final class ErrorDetails {
    private final int code;
    private final String message;

    public ErrorDetails(ErrorCategory category, int code, String message) {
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

        /** The message with its {n} placeholders filled. */
        public Builder message(String message, Object[] args) {
            return message(Messages.format(message, args));
        }

        public Builder setCategory(ErrorCategory category) {
            return this;
        }

        /** A named property of the error, such as its kind; the client sees the code and the message. */
        public Builder property(String name, String value) {
            return this;
        }

        public Builder setCode(int code) {
            return code(code);
        }

        /** The message, translated, with its {n} placeholders filled. */
        public Builder setMessage(MessageTranslator translator, String message, Object[] args) {
            return message(Messages.format(translator.translate(LanguageIds.NATIVE, message), args));
        }

        /** A named detail of an OAuth error (code, description, URI): the message already says them. */
        public Builder withDetail(String name, String value) {
            return this;
        }

        public ErrorDetails build() {
            return new ErrorDetails(null, code, message);
        }
    }
}
