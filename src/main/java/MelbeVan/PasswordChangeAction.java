package MelbeVan;

public class PasswordChangeAction implements StoredProcedure {

	@Override
	public void execute(ProcedureContext ctx) throws ApiException {
		
		String userId = ctx.getInput("UserId");
		String oldPassword = ctx.getInput("OldPassword");
		String newPassword = ctx.getInput("NewPassword");

        String jsonEndPoint = ctx.getInput("url") + "/api/v2/users/" + userId + "/password";
		String httpMethod = "POST";
		JsonWriter body_writer = new JsonWriter();
		if(!StringLists.isNullOrEmpty(oldPassword)) {
			body_writer.put("json/previous_password", oldPassword, JsonType.STRING);
			httpMethod = "PUT";
		}
		body_writer.put("json/password", newPassword, JsonType.STRING);
        
		ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
		executor.executeRequest(ctx, body_writer.toString(), httpMethod, jsonEndPoint, "", null);

		ctx.setOutput("Success", "true");
		
		ctx.commit();

	}

	@Override
	public String getName() {
		return null;
	}
	
}
