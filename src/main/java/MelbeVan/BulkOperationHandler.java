package MelbeVan;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BulkOperationHandler extends BaseRequestHandler {
	protected int batchSize = 100;
	protected boolean bulkSupported;
	protected Vector<String> pendingIds = new Vector();
	protected ArrayList<Row> resultRows = new ArrayList();

	@Override
	protected void configure(ConnectionProps props) throws DriverException {
		super.configure(props);
		String batchSizeParam = configurable.getProperty("BatchSize");
		if (!StringUtil.isEmpty(batchSizeParam)) {
			int parsedSize = StringUtil.toInt(batchSizeParam, this.batchSize);
			if (parsedSize > 0) {
				this.batchSize = Math.min(this.batchSize, parsedSize);
			}
		}
		this.setRequestType();
	}

	protected void setRepeatElementXPath() throws DriverException {
		this.requestParams.set("repeatelementxpath", this.connProps.getProperty("repeatElementXPathSingle"));
		if (StringUtil.equalsIgnoreCase(this.tableName, "Tickets")) {
			this.requestParams.set("repeatelementxpath", "/json/ticket/");
		} else if (StringUtil.equalsIgnoreCase(this.tableName, "Users")) {
			this.requestParams.set("repeatelementxpath", "/json/user/");
		} else if (StringUtil.equalsIgnoreCase(this.tableName, "Organizations")) {
			this.requestParams.set("repeatelementxpath", "/json/organization/");
		} else if (this.isCustomObject) {
			this.requestParams.set("repeatelementxpath", "/json/custom_object_record/");
		} else if (this.isDataObject) {
			this.requestParams.set("repeatelementxpath", "/json/data/");
		}
		if (this.operation == OperationType.INSERT) {
			if (StringUtil.equalsIgnoreCase(this.tableName, "TicketComments")) {
				this.requestParams.set("repeatelementxpath", "/json/audit/events[0]/");
			}
		}
	}

	protected void setRepeatElementXPathBulk() throws DriverException {
		this.requestParams.set("repeatelementxpath", this.connProps.getProperty("repeatElementXPath"));
		if (StringUtil.equalsIgnoreCase(this.tableName, "Tickets")) {
			this.requestParams.set("repeatelementxpath", "/json/tickets/");
		} else if (StringUtil.equalsIgnoreCase(this.tableName, "Users")) {
			this.requestParams.set("repeatelementxpath", "/json/users/");
		} else if (StringUtil.equalsIgnoreCase(this.tableName, "Organizations")) {
			this.requestParams.set("repeatelementxpath", "/json/organizations/");
		} else if (this.isCustomObject) {
			this.requestParams.set("repeatelementxpath", "/json/custom_object_records/");
		} else if (this.isDataObject) {
			this.requestParams.set("repeatelementxpath", "/json/data/");
		}
	}

	private void setRequestType() throws DriverException {
		if (this.operation == OperationType.INSERT) {
			if (StringUtil.equalsIgnoreCase(this.tableName, "TicketComments")) {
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

	protected void processRequest(Request currentRequest1) throws DriverException {
		this.setRepeatElementXPath();
		this.currentRequest.prepare();
		String reqUrl = this.baseUrl + this.currentRequest.getPath();
		String postData = "";
		if (StringUtil.equalsIgnoreCase(this.tableName, "LegacyCustomObjects")) {
			postData = this.buildLegacyObjectJson();
			this.requestParams.set("contenttype", "application/merge-patch+json");
		} else {
			QueryRowsWriter writer = new QueryRowsWriter(this.configurable,
					this.resolveRepeatElementXPath(false), this.operation, this.metadata);
			MutableList columns = this.tableDef.getTarget().getColumns();
			String[] columnNames = new String[columns.size()];
			String[] columnValues = new String[columns.size()];
			for (int i = 0; i < columns.size(); ++i) {
				ColumnDef column = (ColumnDef) columns.get(i);
				ValueHolder valueRef = new ValueHolder();
				ConfigParser.evaluate((ColumnType) column.getValueExpression(), valueRef);
				columnNames[i] = column.getName();
				if (StringUtil.equalsIgnoreCase(this.tableName, "CustomObjectFields")
						&& StringUtil.equalsIgnoreCase(column.getName(), "type")) {
					columnValues[i] = StringUtil.normalize(StringUtil.defaultIfEmpty(valueRef.value, ""));
				} else {
					columnValues[i] = valueRef.value;
				}
			}
			if (StringUtil.equalsIgnoreCase(this.tableName, "Votes")) {
				if (this.currentRequest.getParameters().get("value") == null) {
					throw ErrorFactory.create(393220,
							"The eligible values for the Value of the Vote are: 1 and -1.", new Object[0]);
				}
				String voteType = ((ParameterValue) this.currentRequest.getParameters().get("value")).getValue()
						.equals("1") ? "up" : "down";
				reqUrl = reqUrl + "/" + voteType;
			}
			writer.addRow(this.tableName, columnNames, columnValues, this.fields, Integer.valueOf(-1));
			postData = writer.build();
		}
		this.requestParams.set("postdata", postData);
		this.requestParams.set("url", reqUrl);
		this.connProps.execute(new ZendeskQueryExecutor(), this.requestParams, currentRequest1);
		this.writeResults();
	}

	protected void processBulk() throws DriverException {
		this.setRepeatElementXPathBulk();
		String resourceName = !StringUtil.isEmpty(this.metadata.getProperty("other:bulkUrl"))
				? this.metadata.getProperty("other:bulkUrl") : this.tableName.toLowerCase();
		this.sourceQuery = this.resolveTableUrl();
		RowIterator rowIterator = this.openRecordReader();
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
		ColumnMeta[] columnMetas = recordMapping.metas;
		ArrayList<String> bulkChunks = new ArrayList();
		QueryRowsWriter writer = new QueryRowsWriter(this.configurable,
				this.resolveRepeatElementXPath(true), this.operation, this.metadata);
		while (rowIterator.next()) {
			String[] cols = new String[mappedNames.length];
			String[] values = new String[mappedNames.length];
			for (int colIdx = 0; colIdx < mappedNames.length; ++colIdx) {
				cols[colIdx] = columnMetas[colIdx].getName();
				values[colIdx] = rowIterator.getString(colIdx);
			}
			writer.addRow(this.tableName, cols, values, this.fields, Integer.valueOf(batchCounter));
			++batchCounter;
			++totalCounter;
			// a chunk is complete when the batch is full or the last row was read
			if (batchCounter != this.batchSize && rowIterator.getRowCount() != totalCounter)
				continue;
			bulkChunks.add(writer.build());
			writer.clear();
			batchCounter = 0;
		}
		for (String bulkPayload : bulkChunks) {
			this.sendBulkRequests(bulkPayload, url, this.requestParams, this.connProps, this.operation);
		}
		ConfigParser.storeResults(this.context, this.queryPart, this.results);
	}

	protected void writeResults() throws DriverException {
		this.connProps.getOutput().setActive(true);
		int rowCount = this.operation == OperationType.DELETE ? 1 : this.resultRows.size();
		this.connProps.setOutputParameter("@affectedrows", rowCount + "");
		this.connProps.commitRow();
		for (Row resultRow : this.resultRows) {
			this.connProps.getOutput().add(resultRow.getColumns());
			this.connProps.getOutput().add(resultRow.getValues());
			this.connProps.commitRow();
		}
	}

	protected void sendBulkRequests(String xmlBody, String targetUrl, Row params, ConnectionProps connProperties,
			OperationType operationType) throws DriverException {
		JobStatusPoller poller = new JobStatusPoller(xmlBody, targetUrl, params, connProperties, operationType);
		this.bulkSupported = StringUtil.toBoolean(this.metadata.getProperty("other:isBulkSupportedTable"), false);
		Vector<Row> rowResults = new Vector();
		if (operationType.equals(OperationType.INSERT)) {
			rowResults = this.buildResultRows(poller.getBulkResults());
		} else if (operationType.equals(OperationType.UPDATE)) {
			rowResults = this.bulkSupported ? this.buildResultRows(poller.getBulkResults())
					: this.buildResultRows(poller.getResults());
		} else if (operationType.equals(OperationType.DELETE)) {
			rowResults = this.bulkSupported ? this.buildResultRows(poller.getBulkResults())
					: this.buildDeletedRows(poller.getResults());
		}
		this.results.addAll(rowResults);
	}

	private String resolveRepeatElementXPath(boolean isBulk) throws DriverException {
		String rootElement = "";
		if (StringUtil.equalsIgnoreCase(this.tableName, "schedules")) {
			rootElement = "/json/schedule/";
			for (ColumnDef column : this.tableDef.getTarget().getColumns()) {
				if (this.operation != OperationType.UPDATE || !StringUtil.equalsIgnoreCase(column.getName(), "intervals"))
					continue;
				rootElement = "/json/workweek/";
			}
		} else if (!StringUtil.equalsIgnoreCase(this.tableName, "SideConversations")
				|| this.operation != OperationType.INSERT) {
			if (StringUtil.equalsIgnoreCase(this.tableName, "TicketComments") && this.operation == OperationType.INSERT) {
				rootElement = "/json/ticket/comment/";
			} else if (this.isDataObject) {
				rootElement = "/json/data/";
			} else if (this.isCustomObject) {
				rootElement = "/json/custom_object_record/";
			} else {
				String key = isBulk ? "other:RepeatElementXPath" : "other:RepeatElementXPathSingle";
				rootElement = this.metadata.getProperty(key);
				if (StringUtil.isEmpty(rootElement)) {
					String propKey = isBulk ? "repeatElementXPath" : "repeatElementXPathSingle";
					rootElement = this.connProps.getProperty(propKey);
				}
			}
		} else {
			rootElement = "/json/message/";
		}
		return rootElement;
	}

	private String resolveTableUrl() {
		if (this.operation == OperationType.INSERT) {
			this.sourceQuery = this.tableDef.getInsert().getSelect().toSql();
		} else if (this.operation == OperationType.UPDATE) {
			this.sourceQuery = this.tableDef.getUpdate().getSelect().toSql();
		}
		return this.sourceQuery;
	}

	protected RowIterator openRecordReader() throws DriverException {
		try {
			return StringUtil.isEmpty(this.sourceQuery) ? null
					: this.configurable.getConnection().executeQuery(QueryBlock.parse(this.sourceQuery).getStatement());
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private BulkRecordMapping buildRecordMapping(RowIterator recordReader) throws DriverException {
		BulkRecordMapping result = null;
		if (this.operation == OperationType.INSERT) {
			result = new BulkRecordMapping(recordReader, this.tableDef.getInsert().getSelect().getColumns(),
					this.tableDef.getInsert().getColumns(), this.tableDef.getInsert().getTable(),
					this.configurable);
		} else if (this.operation == OperationType.UPDATE) {
			result = new BulkRecordMapping(recordReader, this.tableDef.getUpdate().getSelect().getColumns(),
					this.tableDef.getUpdate().getColumns(), this.tableDef.getUpdate().getTable(),
					this.configurable);
		} else {
			throw ErrorFactory.create(393220,
					"Bulk operations in this context are limited to Insert and Update", new Object[0]);
		}
		return result;
	}

	private String buildLegacyObjectJson() throws DriverException {
		MutableList columns = this.tableDef.getTarget().getColumns();
		String repeatElement = this.connProps.getProperty("repeatElementXPath");
		JsonBuilder builder = new JsonBuilder();
		for (ColumnDef column : (MutableList<ColumnDef>) columns) {
			String colName = ConfigParser.getColumnValue(columns, column.getName());
			ColumnMeta colMeta = this.fields.getColumn(column.getName());
			String mapped = this.fields.getColumn(column.getName()).getProperty("other:insertName");
			if (StringUtil.isEmpty(mapped)) {
				mapped = StringUtil.defaultIfEmpty(colMeta.getProperty("other:internalname"),
						column.getName().toLowerCase());
			}
			String cdataType = TypeUtil.toTypeName(colMeta.getDataType());
			if (!StringUtil.isEmpty(colMeta.getProperty("other:aggregate"))) {
				cdataType = "aggregate";
			}
			int jsonDataType = ConfigParser.toJsonType(cdataType, JsonTypes.STRING);
			// values taken from a temporary table are expanded into a JSON object
			if (StringUtil.startsWith(colName, "#Temp", true)) {
				colName = this.operation == OperationType.UPDATE ? this.buildUpdateJson(colName, column.getName())
						: this.buildInsertJson(colName, column.getName());
			}
			if (!colMeta.isReadOnly()) {
				builder.add(repeatElement + mapped.toLowerCase(), colName, jsonDataType);
			}
		}
		return builder.toString();
	}

	private String buildInsertJson(String tableRef, String colRef) throws DriverException {
		JsonBuilder builder = new JsonBuilder();
		int requiredIndex = 0;
		try {
			MetaLookup metaLookup = ConfigParser.getTableMeta((Configurable) this.configurable,
					"LegacyCustomObjectField");
			Row[] insertRows = RecordSource.readRows(this.configurable.getConnection(), tableRef,
					colRef, "", false, true);
			for (int rowIdx = 0; rowIdx < insertRows.length; ++rowIdx) {
				Row insertRow = insertRows[rowIdx];
				String fieldName = insertRow.get("fieldname");
				if (StringUtil.isEmpty(fieldName)) {
					throw ErrorFactory.create(393218,
							"{0} column is required in INSERT statement.", new Object[]{"Name"});
				}
				for (String insertCol : insertRow.getColumnNames()) {
					if (StringUtil.equalsIgnoreCase(insertCol, "fieldname")) continue;
					ColumnMeta colMetaItem = metaLookup.getColumn(insertCol);
					if (colMetaItem.isReadOnly() && !colMetaItem.isInsertable()
							&& !StringUtil.equalsIgnoreCase(colMetaItem.getTableName(), "LegacyCustomObjectField")) {
						throw ErrorFactory.create(393220,
								StringUtil.format("Column [{0}] could not be updated. This column is read-only.",
										metaLookup.getDisplayName(insertCol)),
								new Object[0]);
					}
					String path = StringUtil.defaultIfEmpty(metaLookup.getProperty(insertCol, "other:internalname"),
							insertCol);
					String jsonPath = path.substring(path.indexOf(47) + 1);
					String value = insertRow.get(insertCol);
					int dataType = ConfigParser.toJsonType(metaLookup.getTypeName(insertCol), JsonTypes.STRING);
					if (StringUtil.equalsIgnoreCase(insertCol, "required")) {
						if (!StringUtil.toBoolean(value, false)) continue;
						String reqPath = "/json/" + jsonPath + "[" + requiredIndex + "]";
						builder.add(reqPath, fieldName, JsonTypes.STRING);
						requiredIndex = requiredIndex + 1;
						continue;
					}
					String propPath = "/json/properties/" + fieldName + "/" + jsonPath;
					builder.add(propPath, value, dataType);
				}
			}
			return builder.toString();
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private String buildUpdateJson(String tableRef, String colRef) throws DriverException {
		JsonBuilder builder = new JsonBuilder();
		String objectName = ConfigParser.getOption(
				(TableContext) this.tableDef.getTarget().getTableContext(), "ObjectName");
		List<String> customFields = new ArrayList();
		List<String> requiredFields = new ArrayList();
		int requiredPos = 0;
		try {
			Row[] legacyFieldRows = QueryRunner.query(
					"Select * from LegacyCustomObjectField WHERE ObjectName='"
							+ (objectName == null ? null : objectName.replace("'", "''")) + "'",
					this.configurable);
			if (legacyFieldRows.length <= 0) {
				throw ErrorFactory.create(393220,
						"Custom Object Key {0} does not exist.", new Object[]{objectName});
			}
			MetaLookup metaLookup = ConfigParser.getTableMeta((Configurable) this.configurable,
					"LegacyCustomObjectField");
			Row[] temporaryRows = RecordSource.readRows(this.configurable.getConnection(), tableRef,
					colRef, "", false, true);
			// start from the field definitions that already exist
			for (Row legacyRow : legacyFieldRows) {
				String fieldId = legacyRow.get("fieldname");
				customFields.add(fieldId);
				for (String legacyCol : legacyRow.getColumnNames()) {
					String legacyVal = legacyRow.get(legacyCol);
					if (StringUtil.equalsIgnoreCase(legacyCol, "fieldname") || metaLookup.isReadOnly(legacyCol)) continue;
					if (StringUtil.equalsIgnoreCase(legacyCol, "required")) {
						if (!StringUtil.equalsIgnoreCase(legacyVal, "true")) continue;
						requiredFields.add(fieldId);
						continue;
					}
					String path = StringUtil.defaultIfEmpty(metaLookup.getProperty(legacyCol, "other:internalname"),
							legacyCol);
					String jpath = path.substring(path.indexOf(47) + 1);
					int dtype = ConfigParser.toJsonType(metaLookup.getTypeName(legacyCol), JsonTypes.STRING);
					String propPath = "/json/properties/" + fieldId + "/" + jpath;
					builder.add(propPath, legacyVal, dtype);
				}
			}
			// then apply the new values on top of them
			for (Row tempRow : temporaryRows) {
				String fieldId = tempRow.get("fieldname");
				if (StringUtil.isEmpty(fieldId)) {
					throw ErrorFactory.create(393218,
							"{0} column is required in INSERT statement.", new Object[]{"FieldName"});
				}
				for (String tempCol : tempRow.getColumnNames()) {
					String cellValue = tempRow.get(tempCol);
					if (StringUtil.isEmpty(cellValue) || StringUtil.equalsIgnoreCase(tempCol, "fieldname")) continue;
					ColumnMeta metaObj = metaLookup.getColumn(tempCol);
					if (metaObj.isReadOnly() && !metaObj.isInsertable()
							&& !StringUtil.equalsIgnoreCase(metaObj.getTableName(), "LegacyCustomObjectField")) {
						throw ErrorFactory.create(393220,
								StringUtil.format("Column [{0}] could not be updated. This column is read-only.",
										metaLookup.getDisplayName(tempCol)),
								new Object[0]);
					}
					if (StringUtil.contains(StringUtil.toArray(customFields), fieldId, false)
							&& !StringUtil.toBoolean(metaObj.getProperty("other:isupdateable"), true)) {
						throw ErrorFactory.create(393220,
								StringUtil.format("Column {0} cannot be updated. ", metaLookup.getDisplayName(tempCol)),
								new Object[0]);
					}
					String value = tempRow.get(tempCol);
					String path = StringUtil.defaultIfEmpty(metaLookup.getProperty(tempCol, "other:internalname"),
							tempCol);
					String jpath = path.substring(path.indexOf(47) + 1);
					int dtype = ConfigParser.toJsonType(metaLookup.getTypeName(tempCol), JsonTypes.STRING);
					if (StringUtil.equalsIgnoreCase(tempCol, "required")) {
						if (StringUtil.contains(StringUtil.toArray(customFields), fieldId, false)) {
							if (!StringUtil.toBoolean(value, false)) {
								requiredFields.remove(fieldId);
								continue;
							}
							if (!(!StringUtil.toBoolean(value, false)
									|| StringUtil.contains(StringUtil.toArray(requiredFields), fieldId, false)))
								requiredFields.add(fieldId);
							continue;
						}
						if (!StringUtil.toBoolean(value, false)) continue;
						requiredFields.add(fieldId);
						continue;
					}
					String propPath = "/json/properties/" + fieldId + "/" + jpath;
					builder.add(propPath, value, dtype);
				}
			}
			for (int reqIdx = 0; reqIdx < requiredFields.size(); ++reqIdx) {
				builder.add("/json/required[" + reqIdx + "]", requiredFields.get(reqIdx), JsonTypes.STRING);
			}
			return builder.toString();
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private String getErrorMessage(Row resultRow) throws DriverException {
		String msg = resultRow.get("results_error");
		if (StringUtil.isEmpty(msg)) {
			msg = resultRow.get("results_errors");
		}
		return msg;
	}

	private String getResultId(Row resultRow) throws DriverException {
		String id = resultRow.get("results_id");
		if (StringUtil.isEmpty(id)) {
			id = resultRow.get("id");
		}
		return id;
	}

	private Vector<Row> buildResultRows(Row[] resultRows1) throws DriverException {
		Vector resultVector = new Vector();
		for (int rowIdx = 0; rowIdx < resultRows1.length; ++rowIdx) {
			Row result = this.connProps.newRow();
			String resultId = this.getResultId(resultRows1[rowIdx]);
			if (!StringUtil.isEmpty(resultId)) {
				result.set("id", resultId);
				if (this.operation == OperationType.DELETE) {
					this.pendingIds.remove(resultId);
				}
			}
			String errorMsg = this.getErrorMessage(resultRows1[rowIdx]);
			if (StringUtil.isEmpty(errorMsg)) {
				result.set("success", "true");
			} else {
				result.set("success", "false");
				result.set("ErrorMessage", errorMsg);
				if (!StringUtil.isEmpty(resultRows1[rowIdx].get("results_details"))) {
					result.set("ErrorDescription", resultRows1[rowIdx].get("results_details"));
				}
			}
			resultVector.add(result);
		}
		return resultVector;
	}

	// every id still pending is reported as deleted
	private Vector<Row> buildDeletedRows(Row[] resultRows1) throws DriverException {
		Vector resultVector = new Vector();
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
