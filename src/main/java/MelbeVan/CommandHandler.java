package MelbeVan;

/** Handles one kind of command. */
abstract class CommandHandler {
    /**
     * Each handler gets its own Logger.
     */
    protected final Logger logger = new Logger();
    protected final ClientSession session;
    protected final CommandFactory commandFactory;

    protected CommandHandler(ClientSession session, CommandFactory commandFactory) {
        this.session = session;
        this.commandFactory = commandFactory;
    }

    /**
     * Called once per command packet; failures reach the caller as exceptions.
     */
    public abstract CommandResult execute(CommandPacket command) throws Exception;
}
