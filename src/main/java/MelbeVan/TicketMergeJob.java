/*
 * Stored procedure that merges tickets into a target ticket by posting the source ids and two
 * comments to the ticket merge endpoint. It then polls the returned job status until the job is no
 * longer working or queued, or until five polls have run. This object is passed as the response
 * handler, and handleResponse polls and then commits the row. Results are added only when a final
 * status is seen.
 */
package MelbeVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class TicketMergeJob implements StoredProcedure, ResponseHandler{

    @Override
    public void execute(ConnectionProps connProps) throws ApiException{
        String targetTicketId = connProps.get("id");
        // The comma-separated Ids value is wrapped in brackets, so 5,7 becomes [5,7]. It is stored
        // without the STRING type used for the two comments.
        String ids = "["+connProps.get("Ids")+"]";
        String targetComment = connProps.get("TargetComment");
        String sourceComment = connProps.get("SourceComment");
        String url = connProps.get("url") + "/api/v2/tickets/" + targetTicketId + "/merge.json";
        JsonBuilder json = new JsonBuilder ();
        json.put("json/ids", ids);
        json.put("json/target_comment", targetComment, JsonValueType.STRING);
        json.put("json/source_comment", sourceComment, JsonValueType.STRING);
        ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
        executor.executeRequest(connProps, json.toString(), "POST", url,"/json/job_status", this);

    }
    @Override
    public String getName(){return null;}

    @Override
    public void handleResponse(ConnectionProps connProps) throws ApiException{
        pollStatus(connProps, 0);
        connProps.commitRow();
    }

    // waits longer on each attempt and gives up after the fifth poll
    private void pollStatus(ConnectionProps connProps, int iteration) throws ApiException{
        // Waits 2, 4, 6, 8 and then 10 seconds on iterations 0 to 4, about 30 seconds in total
        // when the job never finishes.
        int timeout = 2000 * (iteration + 1);
        try {
            Thread.sleep(timeout);
        }  catch (Exception e)
        {
            ErrorLog.log(e);
            // Restores the interrupt flag before rethrowing, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw ExceptionFactory.wrap(e);
        }

        Row statusRequest = connProps.newRow();
		ConfigUtil.copyProperties(connProps.getConfig(),statusRequest,false);

        // The status request goes to the url in the current response and reuses the connection
        // settings copied above.
        statusRequest.set("url", connProps.getResponse().get("url"));
        statusRequest.set("requesttype", "get");
        statusRequest.set("repeatelementxpath","/json/job_status");

		ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
        Row[] rows = connProps.query(executor, statusRequest);
        String status = rows[0].getValue("status");
        if (ConfigUtil.equalsIgnoreCase(status, "working") || ConfigUtil.equalsIgnoreCase(status, "queued") ){
            // If the job is still working or queued after the fifth poll, polling ends with no
            // results added, and handleResponse commits the row anyway.
            if (iteration < 4) {
               pollStatus(connProps, ++iteration);
            }
        } else {
        // Response values are cleared, then one Message and one Success result is added for each
        // returned row.
        connProps.getResponse().setValues(new HashMap());

        for (Row row : rows){
            connProps.addResult("Message", row.getValue("results_message"));
            connProps.addResult("Success", row.getValue("results_success"));
        }
     }
    }

    @Override
    public void handleItems(ArrayList<Row> list) throws ApiException {
    }

}
