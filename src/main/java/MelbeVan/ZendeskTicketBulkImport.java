/*
 * Runs a bulk ticket import as a stored procedure. execute configures the connection and has
 * collectTickets turn the Tickets input into JSON batches. It then polls one import job per batch
 * and gathers per-ticket result rows. appendTickets shares jsonWriter, ticketCount, inComments and
 * both index fields with its own recursive calls, so the nesting of those calls decides where each
 * value lands.
 */
package MelbeVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ZendeskTicketBulkImport extends BulkOperationHandler implements StoredProcedure {

	private JsonBuilder jsonWriter;
	boolean inComments = false;
	private int currentTicketIndex = 0;
	private int currentCommentIndex = 0;
	/**
	 * Counts the tickets written into the current batch; when the count reaches batchSize, the
	 * batch is queued and the count restarts at 0.
	 */
	private int ticketCount;
	private ArrayList<String> batches = new ArrayList<String>();

	@Override
	public void execute(ConnectionProps connectionProps) throws ApiException {
		// Configure the connection properties
		configure(connectionProps); 

		// Collect tickets to import
		collectTickets(connectionProps);

		String baseUrl = connectionProps.get("url");
		String jobStatusUrl = baseUrl + "/api/v2/imports/tickets/create_many";
		boolean errorOccured = false;
		for (String batch : batches) {
			JobStatusPoller jobStatusPoller = new JobStatusPoller(batch, jobStatusUrl, requestParams, connProps, OperationType.SP);
			Row[] res = jobStatusPoller.pollStatus();
			Vector<Row> importResults = buildImportResults(res);
			// One error row in any batch sets Success to false, yet the result rows of every batch
			// are still kept.
			if (hasErrors(res)) {
				errorOccured = true;
			}
			resultRows.addAll(importResults);

		}
		connectionProps.getResponse().setValues(new HashMap<>());
		if (errorOccured) {
			connectionProps.setValue("Success", "false");
		} else {
			connectionProps.setValue("Success", "true");
		}
		connectionProps.commitRow();
		
		ConfigParser.storeResults(context, tableName, resultRows);
	}
	
	// Builds the JSON batches from the Tickets input
	private void collectTickets(ConnectionProps connectionProps) throws ApiException {
		try {	
			jsonWriter = new JsonBuilder();
			Row row = connectionProps.getConfig();
			String json = "";
			// An empty Tickets value leaves batches empty, so no job is polled and Success is
			// reported as true.
			if (!ConfigUtil.isEmpty(row.get("Tickets"))) {
				// A value ending in #temp, case-insensitively, names a temp table to read; any
				// other value is inserted as raw JSON under tickets.
				if (ConfigUtil.endsWith(row.get("Tickets"), "#temp", true)) {
					json = appendTickets(this.jsonWriter, row.get("Tickets"), null);
				} else {
					jsonWriter.put("/json/tickets", row.get("Tickets"), JsonValueType.RAW);
					json = jsonWriter.toString();
				}
			}
			// Full batches were already queued inside appendTickets; this adds the remainder when
			// it is non-empty.
			if (json.length() > 0)  {
				batches.add(json);
			}
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private String appendTickets(JsonBuilder json, String tempTable, String referenceNumber) throws ApiException {
		try {
			boolean hasComment = false;
			Row[] comments = TempTableReader.readRows(configurable.getConnection(), tempTable, null, "", false, true);
			// The schema is loaded using the temp table name with #Temp removed,
			// case-insensitively.
			TableSchema schema = ConfigParser.loadSchema(configurable, ConfigUtil.replaceIgnoreCase(tempTable, "#Temp", ""));
			for (int j = 0 ; j < comments.length ; j++) {
				Row comment = comments[j];
				for (String columnName : comment.getColumnNames()) {
					ColumnInfo column = schema.getColumn(columnName);
					String value = comment.get(columnName);
					String paramName = ConfigUtil.ifNull(column.getAttribute("other:internalname"), ConfigUtil.normalize(column.getName()));
					String ref = comment.get("referencenumber");
					// The top-level call has no reference number and takes every row; a nested
					// call keeps only rows whose referencenumber equals the parent's, ignoring
					// case.
					if ((!ConfigUtil.isEmpty(referenceNumber) && !ConfigUtil.isEmpty(ref) && ConfigUtil.equalsIgnoreCase(referenceNumber, ref)) || (ConfigUtil.isEmpty(referenceNumber))) {
						if (!ConfigUtil.isEmpty(value) && !ConfigUtil.equalsIgnoreCase(columnName, "referencenumber")) {
							// A column marked other:aggregate whose value names a #temp table is
							// expanded recursively into comments of the current ticket: with
							// ticketCount 2, its rows go to tickets[2]/comments[0], then
							// comments[1], and so on.
							if (!ConfigUtil.isEmpty(column.getAttribute("other:aggregate")) && ConfigUtil.endsWith(value, "#temp", true)) {
								inComments = true;
								currentTicketIndex = ticketCount;
								currentCommentIndex = 0;
								appendTickets(json, value, ref);
							} else if (!inComments) {
								json.put("/json/tickets[" + ticketCount + "]/" + paramName, comment.get(columnName), ConfigParser.toJsonType(schema.getColumnType(columnName), JsonValueType.STRING));
								currentCommentIndex = 0;
							} else {
								hasComment = true;
								json.put("/json/tickets[" + currentTicketIndex + "]/comments[" + currentCommentIndex + "]/" + paramName, comment.get(columnName), ConfigParser.toJsonType(schema.getColumnType(columnName), JsonValueType.STRING));
							}
						}
					} else {
						hasComment = false;
					}
				}
				// The comment index advances at most once per row, while hasComment is true; the
				// flag is cleared only by a column in a row that does not match the reference
				// number.
				if (hasComment) 
					currentCommentIndex = currentCommentIndex + 1;
					
				if (!inComments) {
					ticketCount = ticketCount + 1;
					if (ticketCount == batchSize) {
						batches.add(json.toString());
						ticketCount = 0;
						json.clear();
					}
				}
			}
			// Cleared here so that, once a nested call returns, its caller writes its remaining
			// columns at ticket level again.
			inComments = false;
			return json.toString();
		} catch (Exception ex) {
			throw ExceptionFactory.wrap(ex);
		}
	}
	
	/**
	 * Returns no request type.
	 * 
	 * @return null.
	 */
	@Override
	public String getName() {
		return null;
	}

	private boolean hasErrors(Row[] res) throws ApiException {
			for (Row row : res) {
				if(ConfigUtil.equalsIgnoreCase(row.get("results_status"), "error")) {
					return true;
				}
			}
		return false;
	}

	private Vector<Row> buildImportResults(Row[] res) throws ApiException {
			Vector<Row> importResults = new Vector<Row>();
			for (Row row : res) {
				Row result = connProps.newRow();
				if(ConfigUtil.equalsIgnoreCase(row.get("results_status"), "error")) { 
					result.set("success","false");
					result.set("ErrorMessage", row.get("results_message"));
				} else {
					result.set("success","true");
					result.set("id", row.get("results_id"));
					result.set("accountid", row.get("results_account_id"));
					result.set("index", row.get("results_index"));
				}
				importResults.add(result);
				 
			}
		return importResults;
	}
}
