/*
 * Switches the session's database. When the session knows the named database, the code opens it,
 * makes it current in the session context and answers OK. Otherwise it logs an error and answers
 * with error 1049 and state 42000.
 */
package MelbeVan;

final class UseDatabaseCommand extends CommandHandler
{
  public UseDatabaseCommand(ClientSession session, CommandFactory commandFactory) {
    super(session, commandFactory);
  }

  @Override
  public CommandResult execute(CommandPacket cmd)
    throws Exception
  {
    this.logger
      .log(2, this.session
      .getThreadId(), CommandPacket.commandName(cmd.getType()) + " " + cmd.getArgument());

    if (this.session.hasDatabase(cmd.getArgument())) {
      // The database is opened before it becomes current, so if opening throws, the previous
      // database stays in place.
      this.session.getServer().catalog.getDatabase(cmd.getArgument()).open();
      this.session.getContext().database = this.session.getServer().catalog.getDatabase(cmd.getArgument());
      return new OkResponse(this.session, new OkPacket(0, 0, 0,
          Messages.get("Database Changed.")), false);
    }

    String errorMsg = Messages.format("Unknown database '{0}'.", new Object[] {
        cmd
        .getArgument() });

    this.logger.log(0, this.session
      .getThreadId(), errorMsg);

    return new ResponseWriteCommand(this.session, new ErrorPacket(1049, "42000", errorMsg));
  }
}
