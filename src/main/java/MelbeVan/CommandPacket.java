/*
 * Splits a raw client payload into a one-byte command code and the text after it, decoded with the
 * given charset. NAMES maps codes to display names by index.
 */
package MelbeVan;

import java.nio.charset.Charset;

/** A command from the client: its code and the text that follows it. */
class CommandPacket {
    private static final String[] NAMES = { "COM_SLEEP", "COM_QUIT", "COM_INIT_DB", "COM_QUERY", "COM_FIELD_LIST",
        "COM_CREATE_DB", "COM_DROP_DB", "COM_REFRESH", "COM_SHUTDOWN", "COM_STATISTICS", "COM_PROCESS_INFO",
        "COM_CONNECT", "COM_PROCESS_KILL", "COM_DEBUG", "COM_PING", "COM_TIME", "COM_DELAYED_INSERT",
        "COM_CHANGE_USER", "COM_BINLOG_DUMP", "COM_TABLE_DUMP", "COM_CONNECT_OUT", "COM_REGISTER_SLAVE",
        "COM_STMT_PREPARE", "COM_STMT_EXECUTE", "COM_STMT_SEND_LONG_DATA", "COM_STMT_CLOSE", "COM_STMT_RESET",
        "COM_SET_OPTION", "COM_STMT_FETCH", "COM_DAEMON", "COM_BINLOG_DUMP_GTID", "COM_RESET_CONNECTION" };

    private final int type;
    private final String argument;

    CommandPacket(byte[] payload, Charset charset) {
        // The first byte is read unsigned (0 to 255); an empty payload counts as code 0.
        this.type = payload.length == 0 ? 0 : payload[0] & 0xFF;
        int end = payload.length;
        if (type == 4) { // COM_FIELD_LIST: the table name ends at a NUL, the wildcard follows
            for (int i = 1; i < payload.length; i++)
                if (payload[i] == 0) { end = i; break; }
        }
        // Skips the code byte. For COM_FIELD_LIST only the table name up to the NUL is kept, so
        // the bytes 04 't' 00 '%' yield "t"; with no NUL the whole rest is kept. An empty payload
        // yields "".
        this.argument = payload.length == 0 ? "" : new String(payload, 1, end - 1, charset);
    }

    public int getType() {
        return type;
    }

    public String getArgument() {
        return argument;
    }

    public static String commandName(int type) {
        // Codes past the end of the table, such as 40, come back as COM_40.
        return type >= 0 && type < NAMES.length ? NAMES[type] : "COM_" + type;
    }
}
