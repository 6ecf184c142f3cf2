package MelbeVan;

/** Handles one kind of command. */
abstract class CommandHandler {
    protected final Logger logger = new Logger();
    protected final ClientSession session;
    protected final CommandFactory agent;

    protected CommandHandler(ClientSession session, CommandFactory agent) {
        this.session = session;
        this.agent = agent;
    }

    public abstract CommandResult execute(CommandPacket command) throws Exception;
}
