package MelbeVan;

/** A command as the privilege check sees it: its text and its kind. */
class CommandRequest {
    private final String text;
    private final CommandType type;

    CommandRequest(String text, CommandType type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public CommandType getType() {
        return type;
    }
}
