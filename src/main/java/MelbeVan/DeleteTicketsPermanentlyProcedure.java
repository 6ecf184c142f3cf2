package MelbeVan;

/** EXEC DeleteTicketsPermanently Ids = '1,2': deletes deleted tickets for good, as a job. Outputs Success, JobId and JobStatus. */
class DeleteTicketsPermanentlyProcedure extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("DELETE", "/api/v2/deleted_tickets/destroy_many?ids=" + ConfigUtil.urlEncode(props.get("Ids")), null, "/json/job_status"),
            "JobId", "id", "JobStatus", "status");
    }
}
