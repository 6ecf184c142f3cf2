package MelbeVan;

final class UseDatabaseCommand extends CommandHandler
{
  public UseDatabaseCommand(ClientSession aUcc, RequestMessage aRequestMessage) {
    super(aUcc, aRequestMessage);
  }

  @Override
  public CommandResult execute(CommandPacket cmd)
    throws Exception
  {
    this.logger
      .log(2, this.session
      .getId(), CommandPacket.commandName(cmd.getCommand()) + " " + cmd.getArgument());

    if (this.session.hasDatabase(cmd.getArgument())) {
      this.session.getState().currentDatabase = this.session.getServer().catalogs.find(cmd.getArgument());
      return new OkResponse(this.session, new OkPacket(0, 0, 0,
          Messages.get("Database Changed.")), false);
    }

    String errorMsg = Messages.format("Unknown database '{0}'.", new Object[] {
        cmd
        .getArgument() });

    this.logger.log(0, this.session
      .getId(), errorMsg);

    return new ResponseWriteCommand(this.session, new ErrorPacket(1049, "42000", errorMsg));
  }
}
