/*
 * Changes a user's password through one JSON request built from UserId, OldPassword and
 * NewPassword, then reports Success as true in a committed row.
 */
package MelbeVan;

public class PasswordChangeAction implements StoredProcedure {

	@Override
	public void execute(ConnectionProps ctx) throws ApiException {
		
		String userId = ctx.get("UserId");
		String oldPassword = ctx.get("OldPassword");
		String newPassword = ctx.get("NewPassword");

        // For UserId 42 this gives <url>/api/v2/users/42/password.
        String jsonEndPoint = ctx.get("url") + "/api/v2/users/" + userId + "/password";
		String httpMethod = "POST";
		JsonBuilder body_writer = new JsonBuilder();
		// With an old password the request becomes a PUT that also sends previous_password;
		// without one it stays a POST carrying only the new password.
		if(!ConfigUtil.isEmpty(oldPassword)) {
			body_writer.put("json/previous_password", oldPassword, JsonValueType.STRING);
			httpMethod = "PUT";
		}
		body_writer.put("json/password", newPassword, JsonValueType.STRING);
        
		ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
		executor.executeRequest(ctx, body_writer.toString(), httpMethod, jsonEndPoint, "", null);

		// Reached only when executeRequest returns without throwing.
		ctx.setValue("Success", "true");
		
		ctx.commitRow();

	}

	@Override
	public String getName() {
		return null;
	}
	
}
