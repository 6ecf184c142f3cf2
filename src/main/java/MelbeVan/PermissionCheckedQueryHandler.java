package MelbeVan;

final class PermissionCheckedQueryHandler extends AbstractQueryHandler
{
  private final ExecutionEngine executor;

  public PermissionCheckedQueryHandler(QueryContext session, SqlParser parser, ExecutionEngine executor)
  {
    super(session, parser);
    this.executor = executor;
  }

  @Override
  public CommandResult execute(CommandPacket command) throws Exception
  {
    log.write(2, session.getConnectionId(), CommandPacket.nameOf(command.getCommand()) + " " + command.getText());
    SqlStatement parsedCommand = SqlStatement.parse(command.getText(), SqlDialect.getDefault());

    QualifiedName qname = QualifiedName.of(parsedCommand.getObjectName(), parsedCommand.getSchema());
    String table = parser.toSql(qname).getText();
    PrivilegeChecker privilegeChecker = PrivilegeChecker.of(session.getContext().schemas, session.getContext().schemas.lookup(table));

    if (!privilegeChecker.allows(session.getLogin().user.getName(), qname.getName()))
    {
      String errorMessage = MessageFormatter.format("Access denied for user '{0}'@'{1}'. {2}",
          new Object[] {
          session.getLogin().user.getName(),
          session.getLogin().user.getHost(),
          MessageFormatter.format("The user {0} does not have the permission for {1}", new Object[] { session.getLogin().user.getName(), parsedCommand.getObjectName() }) });

      log.write(0, session.getConnectionId(), errorMessage);

      ErrorPacket error = ErrorPacket.FACTORY.create(errorMessage);
      return new ResponseWriteCommand(session, error);
    }

    int sessionId = session.getThreadId();
    if (parsedCommand.getSchema() != null)
    {
      new QueryRecorder(session.getConnectionId()).record(parsedCommand);
    }

    ParameterSet paramSet = new ParameterSet(parsedCommand);

    ColumnResolver columnResolver = resolveColumns(paramSet.getParameters());

    prepare(parsedCommand, paramSet.getParameters());

    ResolvedQuery query = columnResolver.resolve(parsedCommand);

    ExecutionResult result = executor.execute(sessionId, table, query);
    ResultBuilder response = new ResultBuilder((int) result.affectedRows, result.columns, result.rows);
    return new ResultCommand(session, response);
  }
}
