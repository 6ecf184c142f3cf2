/*
 * Lists the tables the connection exposes by writing one committed row per table into the
 * ConnectionProps passed to listTables. Three fixed tables come from addTableDescriptor. Legacy
 * custom objects, newer custom objects and ticket views are added only when their settings are on.
 * Each of these is added by an inner RowHandler that points the shared request row at an endpoint,
 * runs it through config.execute with itself as handler, and turns each returned row into a table
 * row. prepare(config) runs before any setting is read.
 */
package MelbeVan;

public class ZendeskMetadataProvider extends MetadataProviderBase implements TableLister {
	
	@Override
	public String getDescription() {
		return "";
	}
	
	@Override
	public void listTables(ConnectionProps config) throws ApiException {
		prepare(config);
		
		boolean includeCustomViews = ConfigUtil.toBoolean(connectionSettings.getProperty("IncludeCustomViews"), false);
		
		// Nothing is listed unless a listing was requested or views are included; with views on,
		// the three fixed tables are listed as well.
		if (!ConfigParser.isListingRequested(config) && !includeCustomViews) {
			return;
		}

		addTableDescriptor(config, "Tickets", "ticket", true);
		addTableDescriptor(config, "Users", "user", true);
		addTableDescriptor(config, "Organizations", "organization", true);
		
		// Add custom objects if enabled
		boolean includeCustomObjects = ConfigUtil.toBoolean(connectionSettings.getProperty("IncludeCustomObjects"), false);
		if (includeCustomObjects) {
			// The base URL is read before the handlers run, because each fetch overwrites url on
			// this same request row; otherwise the second fetch would build on the first one's
			// endpoint.
			String baseUrl = request.get("url");
			
			// Fetch legacy custom objects when IncludeCustomObjects is true
			LegacyCustomObjectHandler legacyHandler = new LegacyCustomObjectHandler();
			// Legacy objects are fetched first; a 404 from their endpoint lists none of them and
			// does not stop the newer custom objects.
			legacyHandler.fetchLegacyObjects(config, baseUrl, request);
			
			// Fetch new custom objects when IncludeCustomObjects is true
			CustomObjectHandler customObjectHandler = new CustomObjectHandler();
			customObjectHandler.fetchCustomObjects(config, baseUrl, request);
		}
		
		// Add views if enabled
		if (includeCustomViews) {
			ViewTableHandler viewHandler = new ViewTableHandler();
			// Views are built from apiUrl rather than the saved base URL.
			viewHandler.fetchViews(config, apiUrl, request);
		}
	}
	
	/**
	 * Writes one TABLE row. For Tickets/ticket, the list path is /json/tickets/, the single-record
	 * path is /json/ticket/, and field metadata comes from /api/v2/ticket_fields.json.
	 */
	private void addTableDescriptor(ConnectionProps props, String resourceName, String recordName, boolean incrementalApiSupported) throws ApiException {
		props.setValue("BaseCatalogName", connectionSettings.getCatalog());
		props.setValue("BaseSchemaName", connectionSettings.getSchema());
		props.setValue("TableType", "TABLE");
		props.setValue("TableName", resourceName);

		props.setValue("other:update_many", "true");
		props.setValue("other:create_many", "true");
		props.setValue("other:destroy_many", "true");

		props.setValue("other:isBulkSupportedTable", "true");
		props.setValue("other:hasCustomFields", "true");
		props.setValue("other:tableFieldsPath", recordName + "_fields");	
		props.setValue("other:SelectRepeatElementXPath", "/json/" + resourceName.toLowerCase() + "/");
		props.setValue("other:SelectRepeatElementXPathSingle", "/json/" + recordName + "/");
		props.setValue("other:RepeatElementXPath", "/json/" + resourceName.toLowerCase() + "/");
		props.setValue("other:RepeatElementXPathSingle", "/json/" + recordName + "/");
		props.setValue("other:metadata_xpath", "/json/" + recordName + "_fields/");	
		props.setValue("other:metadata_href", "/api/v2/" + recordName + "_fields.json");
		props.setValue("IsStandardTable", "true");
		props.setValue("other:searchType", recordName);	
		props.setValue("Description", "Create, update, delete and query " + resourceName);
		props.setValue("supportCursorPagination", "true");
		// Concatenation turns the flag into the text true or false.
		props.setValue("isIncrementalAPISupportedTable", incrementalApiSupported + "");
		// commitRow ends the row, so every column for this table must be set before it.
		props.commitRow();
	}

	class CustomObjectHandler implements RowHandler {

		private ConnectionProps output;
		private SettingsCarrier connection;

		private CustomObjectHandler() {}

		/**
		 * Keeps config and its connection object in fields so onRow can add rows through them.
		 */
		public void fetchCustomObjects( ConnectionProps config, String baseUrl, Row request) throws ApiException {
			output = config;
			connection = (SettingsCarrier)config.getObject("connection");

			request.set("url", baseUrl + "/api/v2/custom_objects");
			request.set("requesttype", "get");
			request.set("repeatelementxpath", "/json/custom_objects");		
			
			try {
				// This handler is passed to execute, so onRow builds a table from each row it
				// delivers.
				config.execute(new ZendeskQueryExecutor(), request, this);
			} catch (ApiException ex) {
				String errorCode = ExceptionFactory.getStatusCode(ex);
				// 401 and 403 failures are still thrown but marked not reportable; any other
				// status is thrown as reportable.
				boolean bRaiseError = (! errorCode.equalsIgnoreCase("401")) && (! errorCode.equalsIgnoreCase("403"));
				throw ExceptionFactory.wrap(ex).withReportable(bRaiseError);
			}
		}

		@Override
		public void onRow( Row row) throws ApiException {
			String key = row.get("key");
			// A key of orders gives the table CustomObject_orders.
			String tableName = "CustomObject_" + key;
			addCustomObjectTable(tableName, key);
		}

		/**
		 * Custom object tables allow insert, update and delete, and read records from
		 * /json/custom_object_records.
		 */
		private void addCustomObjectTable(String tableName, String objectKey) throws ApiException {
			output.setValue("BaseCatalogName", connection.getCatalog());
			output.setValue("BaseSchemaName", connection.getSchema());
			output.setValue("TableType", "TABLE");
			output.setValue("TableName", tableName);
			output.setValue("other:isCustomObject", "true");
			output.setValue("other:searchType", objectKey);
			output.setValue("IsInsertable", "true");
			output.setValue("IsUpdateable", "true");
			output.setValue("IsDeletable", "true");
			output.setValue("other:SelectRepeatElementXPath", "/json/custom_object_records");
			output.setValue("other:SelectRepeatElementXPathSingle", "/json/custom_record");
			output.setValue("other:metadata_xpath", "/json/custom_object_fields");
			// The key is URL-encoded into the fields endpoint path.
			output.setValue("other:metadata_href", "/api/v2/custom_objects/" + ConfigUtil.urlEncode(objectKey) + "/fields");
			output.setValue("Description", "Create, update, delete and query " + tableName);
			output.setValue("supportCursorPagination", "true");
			output.commitRow();
		}
	}

	class LegacyCustomObjectHandler implements RowHandler {
		private ConnectionProps output;
		private SettingsCarrier connection;

		private LegacyCustomObjectHandler() {}

		public void fetchLegacyObjects( ConnectionProps config, String baseUrl, Row request) throws ApiException {
			output = config;
			connection = (SettingsCarrier)config.getObject("connection");

			request.set("url", baseUrl + "/api/sunshine/objects/types");
			request.set("requesttype", "get");
			request.set("repeatelementxpath", "/json/data");

			try {
				config.execute(new ZendeskQueryExecutor(), request, this);
			} catch (ApiException ex) {
				// A 404 is ignored
				if (ConfigUtil.equalsIgnoreCase(ExceptionFactory.getStatusCode(ex), "404")) {
					return;
				}
				// Re-throw other errors
				String errorCode = ExceptionFactory.getStatusCode(ex);
				boolean bRaiseError = (! errorCode.equalsIgnoreCase("401")) && (! errorCode.equalsIgnoreCase("403"));
				throw ExceptionFactory.wrap(ex).withReportable(bRaiseError);
			}
		}

		@Override
		public void onRow( Row row) throws ApiException {
			String key = row.get("key");
			// A key of ticket_meta gives LegacyCustomObject_ticket_meta.
			String tableName = "LegacyCustomObject_" + key;
			addLegacyObjectTable(tableName, key);
		}

		/**
		 * Legacy tables read both lists and single records from /json/data.
		 */
		private void addLegacyObjectTable(String tableName, String objectKey) throws ApiException {
			output.setValue("BaseCatalogName", connection.getCatalog());
			output.setValue("BaseSchemaName", connection.getSchema());
			output.setValue("TableType", "TABLE");
			output.setValue("TableName", tableName);
			output.setValue("other:isLegacyCustomObject", "true");
			output.setValue("other:searchType", objectKey);
			output.setValue("IsInsertable", "true");
			output.setValue("IsUpdateable", "true");
			output.setValue("IsDeletable", "true");
			output.setValue("other:SelectRepeatElementXPath", "/json/data");
			output.setValue("other:SelectRepeatElementXPathSingle", "/json/data");
			output.setValue("other:metadata_xpath", "/json/data/schema");
			output.setValue("other:metadata_href", "/api/sunshine/objects/types/" + ConfigUtil.urlEncode(objectKey));
			output.setValue("Description", "Create, update, delete and query " + tableName);
			output.commitRow();
		}
	}

	class ViewTableHandler implements RowHandler {
		private ConnectionProps output;
		private SettingsCarrier connection;

		private ViewTableHandler() {}

		/**
		 * Same flow as the custom-object fetch, against the views endpoint.
		 */
		public void fetchViews( ConnectionProps config, String baseUrl, Row request) throws ApiException {
			output = config;
			connection = (SettingsCarrier)config.getObject("connection");

			request.set("url", baseUrl + "/api/v2/views");
			request.set("requesttype", "get");
			request.set("repeatelementxpath", "/json/views");

			try {
				config.execute(new ZendeskQueryExecutor(), request, this);
			} catch (ApiException ex) {
				String errorCode = ExceptionFactory.getStatusCode(ex);
				boolean bRaiseError = (! errorCode.equalsIgnoreCase("401")) && (! errorCode.equalsIgnoreCase("403"));
				throw ExceptionFactory.wrap(ex).withReportable(bRaiseError);
			}
		}

		@Override
		public void onRow( Row row) throws ApiException {
			String name = row.get("title");
			String viewId = row.get("id");
			// Spaces in the title become underscores: the title My Open Tickets gives the table
			// My_Open_Tickets, while Description keeps the title.
			String tableName = ConfigUtil.replace(name, " ", "_");

			addViewTable(tableName, name, viewId);
		}

		private void addViewTable(String tableName, String viewName, String viewId) throws ApiException {
			output.setValue("BaseCatalogName", connection.getCatalog());
			output.setValue("BaseSchemaName", connection.getSchema());
			// The id is stored as CustomTicketViewId and also forms the metadata path, e.g. id 42
			// gives /api/v2/views/42.json.
			output.setValue("TableType", "VIEW");
			output.setValue("TableName", tableName);
			output.setValue("other:isCustomTicketView", "true");
			output.setValue("other:CustomTicketViewId", viewId);
			output.setValue("IsInsertable", "false");
			output.setValue("IsUpdateable", "false");
			output.setValue("IsDeletable", "false");
			// searchType is the underscored table name, not the id.
			output.setValue("other:searchType", tableName);
			output.setValue("other:SelectRepeatElementXPath", "/json/rows");
			output.setValue("other:SelectRepeatElementXPathSingle", "/json/rows");
			output.setValue("other:metadata_xpath", "/json/view/execution/columns");
			output.setValue("other:metadata_href", "/api/v2/views/" + viewId + ".json");
			output.setValue("Description", "Query custom view " + viewName);
			output.setValue("supportCursorPagination", "true");
			output.commitRow();
		}
	}

}
