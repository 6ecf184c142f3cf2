package MelbeVan;

final class ProtocolCommandHandler extends CommandHandlerBase
{

    public ProtocolCommandHandler(PacketClient sqpktclient, Agent agent)
    {
        super(sqpktclient, agent);
    }

    @Override
    public CommandResult handle(Command command)
        throws Exception
    {
        logger.log(2, client.getName(), Command.typeName(command.getType()));

        if (command.getType() == 27)
            return new StatusResponse(new StatusInfo(0, 0), client);

        if (command.getType() == 14 || command.getType() == 0 || command.getType() == 11 || command.getType() == 15 || command.getType() == 16 || 
        		command.getType() == 20 || command.getType() == 31)
            return new PassThroughCommand(client, agent, false);
        else
        {
            ErrorParams errorSectionParams = ErrorParams.UNSUPPORTED.withMessage(Messages.format("The command '{0}' is not supported.", Integer.valueOf(command.getType())));
            return new ResponseWriteCommand(client, errorSectionParams);
        }
    }
}
