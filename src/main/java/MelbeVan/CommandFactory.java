/*
 * Maps a client command code to the handler that serves it. Code 2 (COM_INIT_DB) switches
 * database, 4 (COM_FIELD_LIST) lists fields, 3 (COM_QUERY) goes to a permission-checking query
 * handler with a new parser of the default dialect, and any other code goes to the generic
 * protocol handler.
 */
package MelbeVan;

/** Picks the handler of a command by its code. */
class CommandFactory {
    private final ClientSession session;

    CommandFactory(ClientSession session) {
        this.session = session;
    }

    CommandHandler create(CommandPacket command) {
        switch (command.getType()) {
            case 2:
                return new UseDatabaseCommand(session, this);
            case 4:
                return new FieldListCommand(session, this);
            case 3:
                return new PermissionCheckedQueryHandler(session, new SqlParser(SqlDialect.getDefault()),
                    session.getServer().engine);
            default:
                return new ProtocolCommandHandler(session, this);
        }
    }
}
