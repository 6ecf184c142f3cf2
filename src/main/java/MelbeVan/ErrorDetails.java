package MelbeVan;

/** What an error says: its category, code and message. */
class ErrorDetails {
    public final ErrorCategory category;
    public final int code;
    public final String message;

    public ErrorDetails(ErrorCategory category, int code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    static class Builder {
        private ErrorCategory category = ErrorCategory.DATA_SOURCE;
        private int code;
        private String message = "";

        public Builder setCategory(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder withCode(int code) {
            return setCode(code);
        }

        /** The message, translated, with its {n} placeholders filled. */
        public Builder setMessage(MessageTranslator translator, String message, Object[] args) {
            this.message = Messages.format(translator.translate(LanguageIds.NATIVE, message), args);
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public ErrorDetails build() {
            return new ErrorDetails(category, code, message);
        }
    }
}
