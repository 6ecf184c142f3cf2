/*
 * Sends insert, update and delete requests to a REST API whose URLs are built as
 * /api/v2/<resource> with JSON bodies. configure reads an optional BatchSize and picks the HTTP
 * verb. processRequest builds one JSON body from the target columns and sends a single request.
 * processBulk reads rows from a source query, splits them into chunks and sends each chunk through
 * JobStatusPoller. Both paths write keys such as requesttype, repeatelementxpath, postdata and url
 * into the shared requestParams row before querying, and they collect response rows in resultRows,
 * which writeResults or ConfigParser.storeResults then reports.
 */
package MelbeVan;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BulkOperationHandler extends BaseRequestHandler {
	/**
	 * Rows per bulk chunk. configure can only lower this default, never raise it.
	 */
	protected int batchSize = 100;
	/**
	 * Refreshed from the metadata flag other:isBulkSupportedTable on each sendBulkRequests call.
	 */
	protected boolean bulkSupported;
	/**
	 * Ids are removed from this list when a delete result reports them, and buildDeletedRows turns
	 * each remaining entry into a success row.
	 */
	protected Vector<String> pendingIds = new Vector();
	/**
	 * Accumulates result rows from every request and chunk sent through this handler.
	 */
	protected ArrayList<Row> resultRows = new ArrayList();

	@Override
	protected void configure(ConnectionProps props) throws ApiException {
		super.configure(props);
		String batchSizeParam = configurable.getProperty("BatchSize");
		if (!ConfigUtil.isEmpty(batchSizeParam)) {
			// An unparsable value falls back to the current batchSize, and a value of zero or less
			// is ignored. For example, BatchSize=250 gives min(100, 250) = 100, BatchSize=40 gives
			// 40, and BatchSize=0 keeps 100.
			int parsedSize = ConfigUtil.toInt(batchSizeParam, this.batchSize);
			if (parsedSize > 0) {
				this.batchSize = Math.min(this.batchSize, parsedSize);
			}
		}
		// Reads operation, tableName and the object flags, so it must run only after they are set.
		this.setRequestType();
	}

	protected void setRepeatElementXPath() throws ApiException {
		// Starts from the connection property and then overrides it for known singular objects.
		// Table-name checks win over the custom/data object flags because of the else-if order.
		this.requestParams.set("repeatelementxpath", this.connProps.get("repeatElementXPathSingle"));
		if (ConfigUtil.equalsIgnoreCase(this.tableName, "Tickets")) {
			this.requestParams.set("repeatelementxpath", "/json/ticket/");
		} else if (ConfigUtil.equalsIgnoreCase(this.tableName, "Users")) {
			this.requestParams.set("repeatelementxpath", "/json/user/");
		} else if (ConfigUtil.equalsIgnoreCase(this.tableName, "Organizations")) {
			this.requestParams.set("repeatelementxpath", "/json/organization/");
		} else if (this.isCustomObject) {
			this.requestParams.set("repeatelementxpath", "/json/custom_object_record/");
		} else if (this.isDataObject) {
			this.requestParams.set("repeatelementxpath", "/json/data/");
		}
		if (this.operation == OperationType.INSERT) {
			// An insert on TicketComments reads the first audit event instead of any
			// table-specific element, overriding the choice made above.
			if (ConfigUtil.equalsIgnoreCase(this.tableName, "TicketComments")) {
				this.requestParams.set("repeatelementxpath", "/json/audit/events[0]/");
			}
		}
	}

	protected void setRepeatElementXPathBulk() throws ApiException {
		// Bulk counterpart of setRepeatElementXPath that uses plural element names. It has no
		// TicketComments override.
		this.requestParams.set("repeatelementxpath", this.connProps.get("repeatElementXPath"));
		if (ConfigUtil.equalsIgnoreCase(this.tableName, "Tickets")) {
			this.requestParams.set("repeatelementxpath", "/json/tickets/");
		} else if (ConfigUtil.equalsIgnoreCase(this.tableName, "Users")) {
			this.requestParams.set("repeatelementxpath", "/json/users/");
		} else if (ConfigUtil.equalsIgnoreCase(this.tableName, "Organizations")) {
			this.requestParams.set("repeatelementxpath", "/json/organizations/");
		} else if (this.isCustomObject) {
			this.requestParams.set("repeatelementxpath", "/json/custom_object_records/");
		} else if (this.isDataObject) {
			this.requestParams.set("repeatelementxpath", "/json/data/");
		}
	}

	private void setRequestType() throws ApiException {
		// Verb table: INSERT uses post, except put for TicketComments. UPDATE uses patch for
		// custom and data objects and put otherwise. Any other operation falls through to delete.
		if (this.operation == OperationType.INSERT) {
			if (ConfigUtil.equalsIgnoreCase(this.tableName, "TicketComments")) {
				this.requestParams.set("requesttype", "put");
			} else {
				this.requestParams.set("requesttype", "post");
			}
		} else if (this.operation == OperationType.UPDATE) {
			if (this.isCustomObject || this.isDataObject) {
				this.requestParams.set("requesttype", "patch");
			} else {
				this.requestParams.set("requesttype", "put");
			}
		} else {
			this.requestParams.set("requesttype", "delete");
		}
	}

	protected void processRequest(Request request) throws ApiException {
		// Single-record path. It sets the XPath, prepares the request path, builds the body,
		// stores postdata and url, runs the query, appends the returned rows and writes results,
		// in that order.
		this.setRepeatElementXPath();
		this.currentRequest.prepare();
		String reqUrl = this.baseUrl + this.currentRequest.getPath();
		String postData = "";
		// LegacyCustomObjects bypass the row writer. Their JSON comes from buildLegacyObjectJson
		// and is sent as merge-patch JSON.
		if (ConfigUtil.equalsIgnoreCase(this.tableName, "LegacyCustomObjects")) {
			postData = this.buildLegacyObjectJson();
			this.requestParams.set("contenttype", "application/merge-patch+json");
		} else {
			QueryRowsWriter writer = new QueryRowsWriter(this.configurable,
					this.resolveRepeatElementXPath(false), this.operation, this.metadata);
			MutableList columns = this.tableDef.getTarget().getColumns();
			String[] columnNames = new String[columns.size()];
			String[] columnValues = new String[columns.size()];
			// Each target column's value expression is evaluated into a ValueHolder. The two
			// arrays stay aligned by index, so columnNames[i] pairs with columnValues[i].
			for (int i = 0; i < columns.size(); ++i) {
				ColumnDef column = (ColumnDef) columns.get(i);
				ValueHolder valueRef = new ValueHolder();
				ConfigParser.evaluate(column.getValueExpression(), valueRef);
				columnNames[i] = column.getName();
				if (ConfigUtil.equalsIgnoreCase(this.tableName, "CustomObjectFields")
						&& ConfigUtil.equalsIgnoreCase(column.getName(), "type")) {
					// For a CustomObjectFields type column, null becomes "" before it is
					// normalized.
					columnValues[i] = ConfigUtil.normalize(ConfigUtil.ifNull(valueRef.value, ""));
				} else {
					columnValues[i] = valueRef.value;
				}
			}
			// Votes need a value parameter, and it selects the URL suffix. "1" appends /up, and
			// any other value, including -1, appends /down.
			if (ConfigUtil.equalsIgnoreCase(this.tableName, "Votes")) {
				if (this.currentRequest.getParameters().get("value") == null) {
					throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
							"The eligible values for the Value of the Vote are: 1 and -1.", new Object[0]);
				}
				String voteType = this.currentRequest.getParameters().get("value").getValue()
						.equals("1") ? "up" : "down";
				reqUrl = reqUrl + "/" + voteType;
			}
			// An index of -1 marks a single-record write rather than a position inside a bulk
			// chunk.
			writer.writeFields(this.tableName, columnNames, columnValues, this.fields, Integer.valueOf(-1));
			postData = writer.getOutput();
		}
		this.requestParams.set("postdata", postData);
		this.requestParams.set("url", reqUrl);
		this.resultRows.addAll(java.util.Arrays.asList(this.connProps.query(new ZendeskQueryExecutor(), this.requestParams)));
		this.writeResults();
	}

	protected void processBulk() throws ApiException {
		this.setRepeatElementXPathBulk();
		// Example: with no other:bulkUrl and table Users, an INSERT posts to
		// <baseUrl>/api/v2/users/create_many.json.
		String resourceName = !ConfigUtil.isEmpty(this.metadata.getProperty("other:bulkUrl"))
				? this.metadata.getProperty("other:bulkUrl") : this.tableName.toLowerCase();
		// Must run before openRecordReader, which executes whatever sourceQuery holds.
		// buildRecordMapping then rejects any operation other than insert or update.
		this.sourceQuery = this.resolveSourceQuery();
		QueryResult rowIterator = this.openRecordReader();
		BulkRecordMapping recordMapping = this.buildRecordMapping(rowIterator);
		String url;
		if (this.operation == OperationType.INSERT) {
			url = this.baseUrl + "/api/v2/" + resourceName + "/create_many.json";
		} else if (this.tableName.equalsIgnoreCase("Automations")) {
			url = this.baseUrl + "/api/v2/" + resourceName + "/update_many";
		} else {
			url = this.baseUrl + "/api/v2/" + resourceName + "/update_many.json";
		}
		int batchCounter = 0;
		int totalCounter = 0;
		String[] mappedNames = recordMapping.names;
		ColumnInfo[] columnMetas = recordMapping.metas;
		ArrayList<String> bulkChunks = new ArrayList();
		QueryRowsWriter writer = new QueryRowsWriter(this.configurable,
				this.resolveRepeatElementXPath(true), this.operation, this.metadata);
		while (rowIterator.next()) {
			String[] cols = new String[mappedNames.length];
			String[] values = new String[mappedNames.length];
			// Values are read by position, so column colIdx of the source query is paired with the
			// colIdx-th mapped column name.
			for (int colIdx = 0; colIdx < mappedNames.length; ++colIdx) {
				cols[colIdx] = columnMetas[colIdx].getColumnName();
				values[colIdx] = rowIterator.getString(colIdx);
			}
			// batchCounter is the row's index within the current chunk, so each chunk numbers its
			// records from 0.
			writer.writeFields(this.tableName, cols, values, this.fields, Integer.valueOf(batchCounter));
			++batchCounter;
			++totalCounter;
			// a chunk is complete when the batch is full or the last row was read
			if (batchCounter != this.batchSize && rowIterator.getRowCount() != totalCounter)
				continue;
			bulkChunks.add(writer.getOutput());
			// Clearing the writer keeps the next chunk from repeating the records already taken by
			// getOutput.
			writer.reset();
			batchCounter = 0;
		}
		// Chunks are sent one after another, only after every source row has been read.
		for (String bulkPayload : bulkChunks) {
			this.sendBulkRequests(bulkPayload, url, this.requestParams, this.connProps, this.operation);
		}
		// The bulk path stores results into the context instead of calling writeResults.
		ConfigParser.storeResults(this.context, this.tableName, this.resultRows);
	}

	protected void writeResults() throws ApiException {
		// DELETE always reports 1 affected row. Other operations report the number of rows
		// accumulated in resultRows.
		int rowCount = this.operation == OperationType.DELETE ? 1 : this.resultRows.size();
		this.connProps.setValue("@affectedrows", rowCount + "");
		// The first committed row carries only the affected-row count. Each result is then copied
		// into the response and committed as its own row.
		this.connProps.commitRow();
		for (Row resultRow : this.resultRows) {
			ConfigUtil.copyProperties(resultRow, this.connProps.getResponse(), true);
			this.connProps.commitRow();
		}
	}

	protected void sendBulkRequests(String postData, String targetUrl, Row params, ConnectionProps connProperties,
			OperationType operationType) throws ApiException {
		// INSERT always polls the job status. UPDATE and DELETE poll only for tables flagged as
		// bulk-supported and otherwise fetch once. A non-bulk DELETE reports pendingIds rather
		// than the response rows. Any other operation adds nothing.
		JobStatusPoller poller = new JobStatusPoller(postData, targetUrl, params, connProperties, operationType);
		this.bulkSupported = ConfigUtil.toBoolean(this.metadata.getProperty("other:isBulkSupportedTable"), false);
		Vector<Row> rowResults = new Vector();
		if (operationType.equals(OperationType.INSERT)) {
			rowResults = this.buildResultRows(poller.pollStatus());
		} else if (operationType.equals(OperationType.UPDATE)) {
			rowResults = this.bulkSupported ? this.buildResultRows(poller.pollStatus())
					: this.buildResultRows(poller.fetchOnce());
		} else if (operationType.equals(OperationType.DELETE)) {
			rowResults = this.bulkSupported ? this.buildResultRows(poller.pollStatus())
					: this.buildDeletedRows(poller.fetchOnce());
		}
		this.resultRows.addAll(rowResults);
	}

	private String resolveRepeatElementXPath(boolean isBulk) throws ApiException {
		// Priority order: schedules (with /json/workweek/ when an UPDATE targets an intervals
		// column), SideConversations insert, TicketComments insert, data object, custom object,
		// then the metadata key with the connection property as fallback.
		String rootElement = "";
		if (ConfigUtil.equalsIgnoreCase(this.tableName, "schedules")) {
			rootElement = "/json/schedule/";
			for (ColumnDef column : this.tableDef.getTarget().getColumns()) {
				// The loop scans every column, so any intervals column in an UPDATE switches the
				// root to /json/workweek/.
				if (this.operation != OperationType.UPDATE || !ConfigUtil.equalsIgnoreCase(column.getName(), "intervals"))
					continue;
				rootElement = "/json/workweek/";
			}
		} else if (!ConfigUtil.equalsIgnoreCase(this.tableName, "SideConversations")
				|| this.operation != OperationType.INSERT) {
			if (ConfigUtil.equalsIgnoreCase(this.tableName, "TicketComments") && this.operation == OperationType.INSERT) {
				rootElement = "/json/ticket/comment/";
			} else if (this.isDataObject) {
				rootElement = "/json/data/";
			} else if (this.isCustomObject) {
				rootElement = "/json/custom_object_record/";
			} else {
				String key = isBulk ? "other:RepeatElementXPath" : "other:RepeatElementXPathSingle";
				rootElement = this.metadata.getProperty(key);
				if (ConfigUtil.isEmpty(rootElement)) {
					String propKey = isBulk ? "repeatElementXPath" : "repeatElementXPathSingle";
					rootElement = this.connProps.get(propKey);
				}
			}
		} else {
			rootElement = "/json/message/";
		}
		return rootElement;
	}

	private String resolveSourceQuery() {
		// Only insert and update replace sourceQuery. Any other operation returns the value
		// already held.
		if (this.operation == OperationType.INSERT) {
			this.sourceQuery = this.tableDef.getInsert().getSelect().toSql();
		} else if (this.operation == OperationType.UPDATE) {
			this.sourceQuery = this.tableDef.getUpdate().getSelect().toSql();
		}
		return this.sourceQuery;
	}

	protected QueryResult openRecordReader() throws ApiException {
		try {
			// An empty sourceQuery gives a null reader. Any failure while executing is wrapped as
			// an ApiException.
			return ConfigUtil.isEmpty(this.sourceQuery) ? null
					: this.configurable.getConnection().executeQuery(this.sourceQuery);
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private BulkRecordMapping buildRecordMapping(QueryResult recordReader) throws ApiException {
		BulkRecordMapping result = null;
		// The mapping pairs the select's columns with the target table's columns. Delete and any
		// other operation are rejected with code 393220.
		if (this.operation == OperationType.INSERT) {
			result = new BulkRecordMapping(recordReader, this.tableDef.getInsert().getSelect().getColumns(),
					this.tableDef.getInsert().getColumns(), this.tableDef.getInsert().getTable(),
					this.configurable);
		} else if (this.operation == OperationType.UPDATE) {
			result = new BulkRecordMapping(recordReader, this.tableDef.getUpdate().getSelect().getColumns(),
					this.tableDef.getUpdate().getColumns(), this.tableDef.getUpdate().getTable(),
					this.configurable);
		} else {
			throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
					"Bulk operations in this context are limited to Insert and Update", new Object[0]);
		}
		return result;
	}

	private String buildLegacyObjectJson() throws ApiException {
		MutableList columns = this.tableDef.getTarget().getColumns();
		// Every JSON key is built from this prefix plus the column's lowercased mapped name.
		String repeatElement = this.connProps.get("repeatElementXPath");
		JsonBuilder builder = new JsonBuilder();
		for (ColumnDef column : (MutableList<ColumnDef>) columns) {
			String columnValue = ConfigParser.getColumnValue(columns, column.getName());
			ColumnInfo colMeta = this.fields.getColumn(column.getName());
			String mapped = this.fields.getColumn(column.getName()).getAttribute("other:insertName");
			// Key resolution order: other:insertName first, then other:internalname, then the
			// lowercased column name.
			if (ConfigUtil.isEmpty(mapped)) {
				mapped = ConfigUtil.ifNull(colMeta.getAttribute("other:internalname"),
						column.getName().toLowerCase());
			}
			String cdataType = colMeta.getDataTypeName();
			if (!ConfigUtil.isEmpty(colMeta.getAttribute("other:aggregate"))) {
				cdataType = "aggregate";
			}
			int jsonDataType = ConfigParser.toJsonType(cdataType, JsonValueType.STRING);
			// values taken from a temporary table are expanded into a JSON object
			if (ConfigUtil.startsWith(columnValue, "#Temp", true)) {
				columnValue = this.operation == OperationType.UPDATE ? this.buildUpdateJson(columnValue, column.getName())
						: this.buildInsertJson(columnValue, column.getName());
			}
			// Read-only columns are left out of the body, but their values are still resolved
			// above.
			if (!colMeta.isReadOnly()) {
				builder.put(repeatElement + mapped.toLowerCase(), columnValue, jsonDataType);
			}
		}
		return builder.toString();
	}

	private String buildInsertJson(String tableRef, String colRef) throws ApiException {
		// Each temporary row defines one field named by its fieldname column. Every other column
		// becomes /json/properties/<fieldname>/<path>. Rows with required=true are appended as
		// array entries instead.
		JsonBuilder builder = new JsonBuilder();
		int requiredIndex = 0;
		try {
			TableSchema metaLookup = ConfigParser.loadSchema(this.configurable,
					"LegacyCustomObjectField");
			Row[] insertRows = TempTableReader.readRows(this.configurable.getConnection(), tableRef,
					colRef, "", false, true);
			for (int rowIdx = 0; rowIdx < insertRows.length; ++rowIdx) {
				Row insertRow = insertRows[rowIdx];
				String fieldName = insertRow.get("fieldname");
				if (ConfigUtil.isEmpty(fieldName)) {
					throw DriverExceptionFactory.dataSourceErrorWithCode(393218,
							"{0} column is required in INSERT statement.", new Object[]{"Name"});
				}
				for (String insertCol : insertRow.getColumnNames()) {
					if (ConfigUtil.equalsIgnoreCase(insertCol, "fieldname")) continue;
					ColumnInfo colMetaItem = metaLookup.getColumn(insertCol);
					// Read-only, non-insertable columns are rejected unless they belong to the
					// LegacyCustomObjectField table itself.
					if (colMetaItem.isReadOnly() && !colMetaItem.isInsertable()
							&& !ConfigUtil.equalsIgnoreCase(colMetaItem.getTableName(), "LegacyCustomObjectField")) {
						throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
								Messages.format("Column [{0}] could not be updated. This column is read-only.",
										metaLookup.getDisplayName(insertCol)),
								new Object[0]);
					}
					String path = ConfigUtil.ifNull(metaLookup.getProperty(insertCol, "other:internalname"),
							insertCol);
					// The path drops everything up to the first '/'. For example, "a/b" gives "b",
					// while "title" has indexOf -1 and stays "title".
					String jsonPath = path.substring(path.indexOf(47) + 1);
					String value = insertRow.get(insertCol);
					int dataType = ConfigParser.toJsonType(metaLookup.getColumnType(insertCol), JsonValueType.STRING);
					if (ConfigUtil.equalsIgnoreCase(insertCol, "required")) {
						// A false or missing required value adds nothing. Each true one takes the
						// next array slot, so two required fields fill [0] and [1].
						if (!ConfigUtil.toBoolean(value, false)) continue;
						String reqPath = "/json/" + jsonPath + "[" + requiredIndex + "]";
						builder.put(reqPath, fieldName, JsonValueType.STRING);
						requiredIndex = requiredIndex + 1;
						continue;
					}
					String propPath = "/json/properties/" + fieldName + "/" + jsonPath;
					builder.put(propPath, value, dataType);
				}
			}
			return builder.toString();
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private String buildUpdateJson(String tableRef, String colRef) throws ApiException {
		JsonBuilder builder = new JsonBuilder();
		String objectName = ConfigParser.getOption(
				this.tableDef.getTarget().getTableContext(), "ObjectName");
		List<String> customFields = new ArrayList();
		List<String> requiredFields = new ArrayList();
		int requiredPos = 0;
		try {
			// Single quotes in the object name are doubled before it goes into the SQL, so O'Brien
			// is sent as O''Brien.
			Row[] legacyFieldRows = SqlRunner.query(
					"Select * from LegacyCustomObjectField WHERE ObjectName='"
							+ (objectName == null ? null : objectName.replace("'", "''")) + "'",
					this.configurable);
			// An object with no field definitions is reported as a missing custom object key.
			if (legacyFieldRows.length <= 0) {
				throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
						"Custom Object Key {0} does not exist.", new Object[]{objectName});
			}
			TableSchema metaLookup = ConfigParser.loadSchema(this.configurable,
					"LegacyCustomObjectField");
			Row[] temporaryRows = TempTableReader.readRows(this.configurable.getConnection(), tableRef,
					colRef, "", false, true);
			// start from the field definitions that already exist
			for (Row legacyRow : legacyFieldRows) {
				String fieldId = legacyRow.get("fieldname");
				customFields.add(fieldId);
				for (String legacyCol : legacyRow.getColumnNames()) {
					String legacyVal = legacyRow.get(legacyCol);
					if (ConfigUtil.equalsIgnoreCase(legacyCol, "fieldname") || metaLookup.isReadOnly(legacyCol)) continue;
					if (ConfigUtil.equalsIgnoreCase(legacyCol, "required")) {
						if (!ConfigUtil.equalsIgnoreCase(legacyVal, "true")) continue;
						requiredFields.add(fieldId);
						continue;
					}
					String path = ConfigUtil.ifNull(metaLookup.getProperty(legacyCol, "other:internalname"),
							legacyCol);
					String jpath = path.substring(path.indexOf(47) + 1);
					int dtype = ConfigParser.toJsonType(metaLookup.getColumnType(legacyCol), JsonValueType.STRING);
					String propPath = "/json/properties/" + fieldId + "/" + jpath;
					builder.put(propPath, legacyVal, dtype);
				}
			}
			// then apply the new values on top of them
			for (Row tempRow : temporaryRows) {
				String fieldId = tempRow.get("fieldname");
				if (ConfigUtil.isEmpty(fieldId)) {
					throw DriverExceptionFactory.dataSourceErrorWithCode(393218,
							"{0} column is required in INSERT statement.", new Object[]{"FieldName"});
				}
				for (String tempCol : tempRow.getColumnNames()) {
					String cellValue = tempRow.get(tempCol);
					// Empty cells are skipped, so a blank value leaves the existing property
					// unchanged.
					if (ConfigUtil.isEmpty(cellValue) || ConfigUtil.equalsIgnoreCase(tempCol, "fieldname")) continue;
					ColumnInfo metaObj = metaLookup.getColumn(tempCol);
					if (metaObj.isReadOnly() && !metaObj.isInsertable()
							&& !ConfigUtil.equalsIgnoreCase(metaObj.getTableName(), "LegacyCustomObjectField")) {
						throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
								Messages.format("Column [{0}] could not be updated. This column is read-only.",
										metaLookup.getDisplayName(tempCol)),
								new Object[0]);
					}
					// A field that already exists cannot change columns whose other:isupdateable
					// is false. New fields are not restricted, and a missing attribute counts as
					// updatable.
					if (ConfigUtil.contains(ConfigUtil.toArray(customFields), fieldId, false)
							&& !ConfigUtil.toBoolean(metaObj.getAttribute("other:isupdateable"), true)) {
						throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
								Messages.format("Column {0} cannot be updated. ", metaLookup.getDisplayName(tempCol)),
								new Object[0]);
					}
					String value = tempRow.get(tempCol);
					String path = ConfigUtil.ifNull(metaLookup.getProperty(tempCol, "other:internalname"),
							tempCol);
					String jpath = path.substring(path.indexOf(47) + 1);
					int dtype = ConfigParser.toJsonType(metaLookup.getColumnType(tempCol), JsonValueType.STRING);
					// For an existing field, required=false removes it from the list and true adds
					// it if absent. For a new field, only true adds it. Example: existing A is
					// required, the update sets A to false and new B to true, so the list becomes
					// [B].
					if (ConfigUtil.equalsIgnoreCase(tempCol, "required")) {
						if (ConfigUtil.contains(ConfigUtil.toArray(customFields), fieldId, false)) {
							if (!ConfigUtil.toBoolean(value, false)) {
								requiredFields.remove(fieldId);
								continue;
							}
							// Since false values have already left the loop, this adds the field
							// only when it is not already listed.
							if (!(!ConfigUtil.toBoolean(value, false)
									|| ConfigUtil.contains(ConfigUtil.toArray(requiredFields), fieldId, false)))
								requiredFields.add(fieldId);
							continue;
						}
						if (!ConfigUtil.toBoolean(value, false)) continue;
						requiredFields.add(fieldId);
						continue;
					}
					String propPath = "/json/properties/" + fieldId + "/" + jpath;
					builder.put(propPath, value, dtype);
				}
			}
			// The required array is written last, after all removals, so its indices run 0..n-1
			// with no gaps.
			for (int reqIdx = 0; reqIdx < requiredFields.size(); ++reqIdx) {
				builder.put("/json/required[" + reqIdx + "]", requiredFields.get(reqIdx), JsonValueType.STRING);
			}
			return builder.toString();
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private String getErrorMessage(Row resultRow) throws ApiException {
		// Falls back from results_error to results_errors.
		String msg = resultRow.get("results_error");
		if (ConfigUtil.isEmpty(msg)) {
			msg = resultRow.get("results_errors");
		}
		return msg;
	}

	private String getResultId(Row resultRow) throws ApiException {
		// Falls back from results_id to a plain id column.
		String id = resultRow.get("results_id");
		if (ConfigUtil.isEmpty(id)) {
			id = resultRow.get("id");
		}
		return id;
	}

	private Vector<Row> buildResultRows(Row[] responseRows) throws ApiException {
		Vector resultVector = new Vector();
		for (int rowIdx = 0; rowIdx < responseRows.length; ++rowIdx) {
			// Each response row yields one result row carrying id, success, and on failure
			// ErrorMessage plus an optional ErrorDescription from results_details.
			Row result = this.connProps.newRow();
			String resultId = this.getResultId(responseRows[rowIdx]);
			if (!ConfigUtil.isEmpty(resultId)) {
				result.set("id", resultId);
				if (this.operation == OperationType.DELETE) {
					// Deleted ids reported here are dropped from pendingIds.
					this.pendingIds.remove(resultId);
				}
			}
			String errorMsg = this.getErrorMessage(responseRows[rowIdx]);
			if (ConfigUtil.isEmpty(errorMsg)) {
				result.set("success", "true");
			} else {
				result.set("success", "false");
				result.set("ErrorMessage", errorMsg);
				if (!ConfigUtil.isEmpty(responseRows[rowIdx].get("results_details"))) {
					result.set("ErrorDescription", responseRows[rowIdx].get("results_details"));
				}
			}
			resultVector.add(result);
		}
		return resultVector;
	}

	// every id still pending is reported as deleted
	private Vector<Row> buildDeletedRows(Row[] responseRows) throws ApiException {
		Vector resultVector = new Vector();
		// One row per pendingIds entry, in list order, each with only id and success set to true.
		int pendingCount = this.pendingIds.size();
		for (int idx = 0; idx < pendingCount; ++idx) {
			Row result = this.connProps.newRow();
			result.set("id", this.pendingIds.get(idx));
			result.set("success", "true");
			resultVector.add(result);
		}
		return resultVector;
	}

}
