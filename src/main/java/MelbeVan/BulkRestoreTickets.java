package MelbeVan;

/** EXEC BulkRestoreTickets Ids = '1,2': restores deleted tickets. Outputs Success. */
class BulkRestoreTickets extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("PUT", "/api/v2/deleted_tickets/restore_many?ids=" + ConfigUtil.urlEncode(props.get("Ids")), null, "/json"));
    }
}
