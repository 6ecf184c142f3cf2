package MelbeVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class TicketMergeJob implements ApiAction, ResponseHandler{

    @Override
    public void execute(ConnectionProps connProps) throws ApiException{
        String targetTicketId = connProps.getProperty("id");
        String ids = "["+connProps.getProperty("Ids")+"]";
        String targetComment = connProps.getProperty("TargetComment");
        String sourceComment = connProps.getProperty("SourceComment");
        String url = connProps.getProperty("url") + "/api/v2/tickets/" + targetTicketId + "/merge.json";
        JsonBuilder json = new JsonBuilder ();
        json.put("json/ids", ids);
        json.put("json/target_comment", targetComment, JsonType.TEXT);
        json.put("json/source_comment", sourceComment, JsonType.TEXT);
        ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
        executor.executeRequest(connProps, json.toString(), "POST", url,"/json/job_status", this);

    }
    @Override
    public String getName(){return null;}

    @Override
    public void poll(ConnectionProps connProps) throws ApiException{
        pollStatus(connProps, 0);
        connProps.finish();
    }

    // waits longer on each attempt and gives up after the fifth poll
    private void pollStatus(ConnectionProps connProps, int iteration) throws ApiException{
        int timeout = 2000 * (iteration + 1);
        try {
            Thread.sleep(timeout);
        }  catch (Exception e)
        {
            ErrorLog.log(e);
        }

        DataRow pivot = connProps.createRow();
		StringLists.copyProperties(connProps.getProperties(),pivot,false);

        pivot.setValue("url", connProps.getState().get("url"));
        pivot.setValue("requesttype", "get");
        pivot.setValue("repeatelementxpath","/json/job_status");

		ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
        DataRow[] rows = connProps.executeQuery(executor, pivot);
        String status = rows[0].getValue("status");
        if (StringLists.equalsIgnoreCase(status, "working") || StringLists.equalsIgnoreCase(status, "queued") ){
            if (iteration < 4) {
               pollStatus(connProps, ++iteration);
            }
        } else {
        connProps.getState().setValues(new HashMap());
        connProps.getState().setRows(new Vector());

        for (DataRow row : rows){
            connProps.addResult("Message", row.getValue("results_message"));
            connProps.addResult("Success", row.getValue("results_success"));
        }
     }
    }

    @Override
    public void processRows(ArrayList<DataRow> list) throws ApiException {
    }

}
