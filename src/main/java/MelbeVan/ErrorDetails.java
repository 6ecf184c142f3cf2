package MelbeVan;

/** An error's category, code and message. */
final class ErrorDetails {
    private final ErrorCategory category;
    private final int code;
    private final String message;

    public ErrorDetails(ErrorCategory category, int code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static final class Builder {
        private ErrorCategory category;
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
            this.category = category;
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
            return new ErrorDetails(category, code, message);
        }
    }
}
