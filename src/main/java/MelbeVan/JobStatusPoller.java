package MelbeVan;

/**
 * Submits a job request, then polls its status URL until results or a completed status come back.
 * Submission state is kept per connection in the state store, so a later call resumes polling
 * instead of resubmitting.
 */
public class JobStatusPoller implements RowHandler 
{
    private ConnectionProps context;
    private Row params;
    private String postData;
    private String url;
    private OperationType operation;
    private String resultUrl;
    private final String progressPrefix="_jobprogress_";

    public JobStatusPoller(String postData, String url,Row params,
                           ConnectionProps context, OperationType operation)
            throws ApiException
    {
        this.postData=postData;
        this.operation=operation;
        this.url=url;
        this.params=params;
        this.context=context;
    }

    /**
     * INSERT, EXEC and SP use POST, and UPDATE uses PUT. Any other operation, including null, maps
     * to DELETE.
     */
    private String httpMethod()
    {
        String method;
        if (operation == OperationType.INSERT) {
            method="POST";
        } else if (operation == OperationType.EXEC||
                operation == OperationType.SP) {
            method="POST";
        } else if (operation == OperationType.UPDATE) {
            method="PUT";
        } else {
            method="DELETE";
        }
        return method;
    }

    /** 
     * Clear the state store
     */
    private void clearState()
            throws ApiException
    {
        // Removing the entry makes the next pollStatus call submit a new job.
        StateStore store=(StateStore)context.getObject("StateStore");
        store.remove(progressPrefix+((ZendeskConnection)context.getObject("connection")).getId());
    }

    /**
     * Get the state. Create it if necessary.
     */
    private JobProgress getState()
            throws ApiException
    {
        StateStore store=(StateStore)context.getObject("StateStore");
        // There is one progress entry per connection id, shared by every poller on that
        // connection.
        String key=progressPrefix+((ZendeskConnection)context.getObject("connection")).getId();
        JobProgress state=(JobProgress)store.get(key);
        if (state == null) {
            state=new JobProgress();
            store.put(key,state);
        }
        return state;
    }

    /**
     * Loop continually, polling the result URL until data has returned.
     */
    public Row[] pollStatus()
            throws ApiException
    {
        JobProgress state=getState();
        // A job already submitted on this connection resumes from its stored result URL.
        if (state.submitted) {
            resultUrl=state.resultUrl;
        } else {
            // Request the url from the server using the URL param
            params.set("url",url);
            params.set("requesttype",httpMethod());
            params.set("postdata",postData);
            params.set("repeatelementxpath","/json/job_status");
            params.remove("subrepeatelement");
            // onRow stores the returned status URL in resultUrl while this request runs.
            context.execute(
                    new ZendeskQueryExecutor(),params,this);
            // The job is marked submitted only after execute returns; a failed submission leaves
            // nothing to resume.
            state.submitted=true;
            state.resultUrl=resultUrl;
        }
        boolean ready=false;
        Row[] records=null;
        while (!ready) {
            try {
                records=fetchResults();
            } catch(ApiException e) {
                // Any fetch error discards the stored state, so the job is not resumed later.
                clearState();
                throw e;
            }
            // Without results the job's own row comes back: still running, or completed with none
            boolean completed=records.length > 0 && ConfigUtil.equalsIgnoreCase(records[0].get("status"),"completed");
            // A job that failed or was killed without results ends the poll with its message
            if (records.length > 0 && records[0].getKeys("results_*").length == 0
                    && ConfigUtil.contains(new String[] {"failed","killed"},records[0].get("status"),true)) {
                clearState();
                throw DriverExceptionFactory.dataSourceErrorWithCode(393220,"Job status {0}: {1}",records[0].get("status"),records[0].get("message"));
            }
            // A job row with no result keys counts as no records, so a running job keeps polling.
            if (records.length > 0 && records[0].getKeys("results_*").length == 0)
                records=new Row[0];
            // Check for returned records
            if (records.length > 0 || completed) {
                ready=true;
            } else {
                // Wait for 2 seconds before looping again
                try {
                    // Polls every 2 seconds with no limit on the number of attempts.
                    Thread.sleep(2000);
                } catch(Exception e) {
                    ErrorLog.log(e);
                    // The interrupt flag is restored and the state cleared before the error is
                    // rethrown wrapped.
                    Thread.currentThread().interrupt();
                    clearState();
                    throw ExceptionFactory.wrap(e);
                }
            }
        }
        clearState();
        return records;
    }

    private Row[] fetchResults()
            throws ApiException
    {
        // Request it again from the result URL
        params.set("url",resultUrl);
        params.set("requesttype","GET");
        // Rows are read from the results under each job status. The push-row flag keeps the job
        // row itself when there are no results.
        params.set("subrepeatelement","/json/job_status/results");
        params.set("setpushrowifmissingsubrepeat","true");
        params.set("repeatelementxpath","/json/job_status");
        return context.query(
                new ZendeskQueryExecutor(),params);
    }

    @Override
    public void onRow(Row row)
            throws ApiException
    {
        // Get the url from the passed params
        resultUrl=row.get("url");
    }

    /**
     * Send the request once and return the records.
     */
    public Row[] fetchOnce()
            throws ApiException
    {
        // Request the url from the server using the URL param
        params.set("url",url);
        params.set("requesttype",httpMethod());
        params.set("postdata",postData);
        params.set("repeatelementxpath",params.get("repeatelementxpath"));
        // Unlike pollStatus, this stores no state and returns the rows of this single response.
        return context.query(new ZendeskQueryExecutor(),params);
    }
}
