package MelbeVan;

/** EXEC RecoverSuspendedTicket Id = n: makes a ticket of the suspended ticket. Outputs Success and TicketId. */
class RecoverSuspendedTicketProcedure extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("PUT", "/api/v2/suspended_tickets/" + props.get("Id") + "/recover", null, "/json/ticket"), "TicketId", "id");
    }
}
