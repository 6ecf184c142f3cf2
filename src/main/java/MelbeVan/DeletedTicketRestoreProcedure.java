package MelbeVan;

/**
 * Restores a deleted ticket by its id with a PUT request.
 */
public class DeletedTicketRestoreProcedure implements StoredProcedure {

	/// <summary>
	/// Code to be executed when this stored procedure is called
	/// </summary>
	/// <param name="props">The stored procedure properties</param>
	@Override
	public void execute(ConnectionProps props) throws ApiException {

		// Get the id and URL
		String id = props.get("id");
		// E.g. id 42 gives "{url}/api/v2/deleted_tickets/42/restore.json".
		String url = props.get("url") + "/api/v2/deleted_tickets/" + id + "/restore.json";

		// Perform the request
		new ZendeskQueryExecutor().executeRequest(props, null, "PUT", url, "/json", null);

		// Set success
		props.setValue("Success", "true");
		// Success is committed only after executeRequest returns without throwing.
		props.commitRow();
	}

	/// <summary>
	/// Utility method to generate a description
	/// </summary>
	/// <returns>Description of the stored procedure</returns>
	@Override
	public String getName() {
		return null;
	}
}
