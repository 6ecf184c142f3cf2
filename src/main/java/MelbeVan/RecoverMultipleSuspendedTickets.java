package MelbeVan;

/** EXEC RecoverMultipleSuspendedTickets Ids = '1,2': makes tickets of the suspended tickets. Outputs Success. */
class RecoverMultipleSuspendedTickets extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("PUT", "/api/v2/suspended_tickets/recover_many?ids=" + ConfigUtil.urlEncode(props.get("Ids")), null, "/json/tickets"));
    }
}
