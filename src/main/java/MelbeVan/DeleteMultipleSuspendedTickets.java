/*
 * Deletes several suspended tickets in one DELETE, passing Ids URL-encoded as the ids query
 * parameter; prepare runs first, and the /json rows feed succeed.
 */
package MelbeVan;

/** EXEC DeleteMultipleSuspendedTickets Ids = '1,2': deletes suspended tickets. Outputs Success. */
class DeleteMultipleSuspendedTickets extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("DELETE", "/api/v2/suspended_tickets/destroy_many?ids=" + ConfigUtil.urlEncode(props.get("Ids")), null, "/json"));
    }
}
