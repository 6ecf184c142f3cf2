/*
 * Handles a command packet by parsing its SQL argument, checking the session account's privilege
 * on the named object, and then either returning an access-denied error response or resolving and
 * executing the query. The steps run in a fixed order: log, parse, privilege check, recording when
 * a schema is named, parameter collection, column resolution, preparation, resolution and
 * execution through the ExecutionEngine.
 */
package MelbeVan;

final class PermissionCheckedQueryHandler extends AbstractQueryHandler
{
  private final ExecutionEngine executor;

  public PermissionCheckedQueryHandler(ClientSession session, SqlParser parser, ExecutionEngine executor)
  {
    super(session, parser);
    this.executor = executor;
  }

  @Override
  public CommandResult execute(CommandPacket command) throws Exception
  {
    logger.log(2, session.getThreadId(), CommandPacket.commandName(command.getType()) + " " + command.getArgument());
    SqlStatement parsedCommand = SqlStatement.parse(command.getArgument(), SqlDialect.getDefault());

    QualifiedName qname = QualifiedName.of(parsedCommand.getObjectName(), parsedCommand.getSchema());
    String table = parser.toSql(qname).getText();
    // Statements on users are checked against the catalog's user privileges. Other statements are
    // checked against the named schema's database, or against the session's current database when
    // no schema is given.
    PrivilegeChecker privilegeChecker = parsedCommand.isOnUsers() ? PrivilegeChecker.ofUsers(session.getServer().catalog) : PrivilegeChecker.of(session.getServer().catalog, parsedCommand.getSchema() != null ? session.getServer().catalog.getDatabase(parsedCommand.getSchema()) : session.getContext().database);

    // The check uses the bare object name from qname, not the SQL text held in table.
    if (!privilegeChecker.allows(session.getContext().account.getUserName(), qname.getName()))
    {
      String errorMessage = Messages.format("Access denied for user '{0}'@'{1}'. {2}",
          new Object[] {
          session.getContext().account.getUserName(),
          session.getContext().account.getHost(),
          Messages.format("The user {0} does not have the permission for {1}", new Object[] { session.getContext().account.getUserName(), parsedCommand.getObjectName() }) });

      logger.log(0, session.getThreadId(), errorMessage);

      // A denied command returns here, before any recording, preparation or execution takes place.
      return new ResponseWriteCommand(session, ErrorPacket.ACCESS_DENIED.create(errorMessage));
    }

    int sessionId = session.getThreadId();
    if (parsedCommand.getSchema() != null)
    {
      // Only statements that name a schema explicitly are recorded.
      new QueryRecorder(session.getThreadId()).record(parsedCommand);
    }

    ParameterSet paramSet = new ParameterSet(parsedCommand);

    ColumnResolver columnResolver = resolveColumns(paramSet.getParameters());

    prepare(parsedCommand, paramSet.getParameters());

    ResolvedQuery query = columnResolver.resolve(parsedCommand);

    ExecutionResult result = executor.execute(sessionId, table, query);
    // The executor's affected-row count, columns and rows are repacked into a ResultBuilder for
    // the session.
    return new ResultCommand(session, new ResultBuilder((int) result.affectedRows, result.columns, result.rows));
  }
}
