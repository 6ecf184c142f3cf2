/*
 * Decides how each incoming command packet is answered. Every command is logged with the session
 * thread id. One type gets an immediate EOF response, a fixed set of types is passed through, and
 * all others get an unsupported-command error.
 */
package MelbeVan;

final class ProtocolCommandHandler extends CommandHandler
{

    public ProtocolCommandHandler(ClientSession session, CommandFactory commandFactory)
    {
        super(session, commandFactory);
    }

    @Override
    public CommandResult execute(CommandPacket command)
        throws Exception
    {
        logger.log(2, session.getThreadId(), CommandPacket.commandName(command.getType()));

        if (command.getType() == 27)
            return new EofResponse(new StatusInfo(0, 0), session);

        // All seven pass-through types build the same PassThroughCommand, with false as its last
        // argument.
        if (command.getType() == 14 || command.getType() == 0 || command.getType() == 11 || command.getType() == 15 || command.getType() == 16 || 
        		command.getType() == 20 || command.getType() == 31)
            return new PassThroughCommand(session, commandFactory, false);
        else
        {
            // Any type not listed above ends here, with the type number given to the message
            // format.
            return new ResponseWriteCommand(session, ErrorPacket.UNSUPPORTED.create(Messages.format("The command '{0}' is not supported.", Integer.valueOf(command.getType()))));
        }
    }
}
