package MelbeVan;

/** An ERR packet's content: error code, SQL state and message. The constants are templates for {@link #create}. */
class ErrorPacket {
    static final ErrorPacket ACCESS_DENIED = new ErrorPacket(1142, "42000", null);
    static final ErrorPacket UNSUPPORTED = new ErrorPacket(1047, "08S01", null);

    final int code;
    final String sqlState;
    final String message;

    ErrorPacket(int code, String sqlState, String message) {
        this.code = code;
        this.sqlState = sqlState;
        this.message = message;
    }

    /** An error of this template's code and state with the given message. */
    public ErrorPacket create(String message) {
        return new ErrorPacket(code, sqlState, message);
    }

    /** The error a failed command answers: a MySQL error code where the exception carries one. */
    static ErrorPacket from(Throwable e) {
        int code = e instanceof SqlException ? ((SqlException) e).getCode() : 0;
        if (code < 1000 || code > 0xFFFF)
            return new ErrorPacket(1105, "HY000", String.valueOf(e.getMessage()));
        return new ErrorPacket(code, code == 1064 || code == 1049 ? "42000" : "HY000", e.getMessage());
    }
}
