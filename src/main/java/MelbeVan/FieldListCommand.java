/*
 * Answers a field-list command: it picks the schema, checks that the session's user may run the
 * request, and replies either with an access-denied error packet or with a field list for the
 * named table.
 */
package MelbeVan;

final class FieldListCommand extends CommandHandler {

	public FieldListCommand(ClientSession session, CommandFactory commandFactory) {
		super(session, commandFactory);
	}

	@Override
	public CommandResult execute(CommandPacket packet) throws Exception {
		logger.log(2, session.getThreadId(), CommandPacket.commandName(packet.getType()) + " " + packet.getArgument());

		// Get the schema name
		String schema = session.getContext().database != null ? session.getContext().database.getName() : "INFORMATION_SCHEMA";
		String tableName = packet.getArgument();

		// Perform extra security checks
		CommandRequest request = new CommandRequest("COM_FIELD_LIST " + packet.getArgument(), CommandType.COM_FIELD_LIST);
		// The check looks up the chosen schema's database in the server catalog and tests the user
		// against the request text, which is 'COM_FIELD_LIST ' plus the packet argument.
		if (!PrivilegeChecker.of (session.getServer().catalog, session.getServer().catalog.getDatabase(schema)).allows(session.getContext().account.getUserName(), request.getText())) {
			String message = Messages.format("Access denied for user '{0}'@'{1}'. {2}", new Object[]{
				session.getContext().account.getUserName(),
				session.getContext().account.getHost(), Messages.format("The user {0} does not have the permission for {1}", new Object[]{
					session.getContext().account.getUserName(),
					request.getType()})});
			logger.log(0, session.getThreadId(), message);
			return new ResponseWriteCommand(session, ErrorPacket.ACCESS_DENIED.create(message));
		}

		FieldListBuilder builder = new FieldListBuilder(session);
		builder.setSchema(schema);
		builder.setTable(tableName);
		// Fields come from the session's current database; the packet only supplies the table
		// name.
		builder.setFields(session.currentDatabase().getFields());
		return new FieldListResponse(session, builder.build());
	}
}
