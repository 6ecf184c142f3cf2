package MelbeVan;

/** EXEC MakeTicketAuditPrivate TicketId = n, AuditId = m: makes the comment of an audit private. Outputs Success. */
class MakeTicketAuditPrivate extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("PUT", "/api/v2/tickets/" + props.get("TicketId") + "/audits/" + props.get("AuditId") + "/make_private", null, "/json"));
    }
}
