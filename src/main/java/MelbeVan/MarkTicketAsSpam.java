package MelbeVan;

/** EXEC MarkTicketAsSpam Id = n: marks the ticket as spam and suspends its requester. Outputs Success. */
class MarkTicketAsSpam extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("PUT", "/api/v2/tickets/" + props.get("Id") + "/mark_as_spam", null, "/json"));
    }
}
