package MelbeVan;

/** EXEC BulkMarkTicketsAsSpam Ids = '1,2': marks tickets as spam, as a job. Outputs Success, JobId and JobStatus. */
class BulkMarkTicketsAsSpam extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("PUT", "/api/v2/tickets/mark_many_as_spam?ids=" + ConfigUtil.urlEncode(props.get("Ids")), null, "/json/job_status"),
            "JobId", "id", "JobStatus", "status");
    }
}
