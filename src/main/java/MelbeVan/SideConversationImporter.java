package MelbeVan;

import java.util.HashMap;

/**
 * Implementation of the <b>side conversation importer</b> class.<br>
 * 
 */
public class SideConversationImporter extends ZendeskOperation implements StoredProcedure, RowHandler {

	/** Builder for the JSON post data. */
	private JsonBuilder eventsBuilder;

	/**
	 * Flag denoting whether this wizard imports the details of a
	 * <i>side conversation</i> in a <i>ticket</i> or adds one or more new
	 * <i>events</i> into an <i>existing side conversation</i>.
	 */
	private boolean usesExistingConversation;
	
	/**
	 * Set once a "to" column of an aggregate row has been written.
	 */
	private boolean hasTo = false;
	
	/**
	 * Set once the result row has been written.
	 */
	private boolean completed = false;

	/**
	 * Initializes this wizard's state and calls the import endpoint.
	 * 
	 * @param props
	 *            The <i>properties</i> associated with this collection of
	 *            details.
	 * @throws ApiException
	 *             if an unspecified error occurs.
	 */
	@Override
	public void execute(ConnectionProps props) throws ApiException {

		init(props);

		// Important field parameters.
		String ticketId = session.get("TicketId");
		// A non-empty SideConversationId switches from importing a new conversation to adding
		// events to that one. The same flag picks the field layout and the URL tail.
		String convoId = session.get("SideConversationId");

		// Determine if this wizard is importing a side
		// conversation or adding events to one that already exists.
		usesExistingConversation = !ConfigUtil.isEmpty(convoId);

		// Build post data.
		String postData = buildPostData(props);

		// Import side conversation endpoint.
		// POST /api/v2/tickets/{ticket_id}/side_conversations/import
		// POST /api/v2/tickets/{ticket_id}/side_conversations/{side_convo_id}/events/import
		String tokens[] = new String[] { props.get("url"),
				ticketId };

		// With ticket 7 and conversation 12, the path ends in
		// tickets/7/side_conversations/12/events/import; without a conversation it ends in
		// side_conversations/import.
		String url = Messages.format("{0}/api/v2/tickets/{1}/side_conversations/",
				tokens);

		// Add "import" or "{side_convo_id}/events/import" to the url string.
		url += usesExistingConversation ? convoId +
				"/events/import" : "import";

		// Final execution url.
		request.set("url", url);

		// Execution post data.
		request.set("postdata", postData);

		// Request type.
		request.set("requesttype", "POST");

		// XML element path element at which to begin
		// parsing for this collection of details.
		request.set("repeatelementxpath", "/json/events");

		// Call this endpoint.
		session.execute(
			new ZendeskQueryExecutor(),
			request,
			this);
	}

	/**
	 * Builds the post data for the specified <i>side conversation</i>
	 * for this collection of details.
	 * 
	 * @param props
	 *            The properties of this connection.
	 * @return The post data.
	 * @throws ApiException
	 *             if an unspecified error occurs.
	 */
	private String buildPostData(ConnectionProps props) throws ApiException {
		try {
			// Builder for the post data.
			eventsBuilder = new JsonBuilder();

			// Cached collection of
			// properties for this collection
			// of details.
			Row cache = props.getConfig();

			// Field descriptions layout.
			String layout = usesExistingConversation ?
					"ImportSideConversationEvents" : "ImportSideConversation";

			// Build post data with the layout's field descriptions and caches.
			for (ColumnInfo description : ConfigParser.getFields(config, layout)) {
				// Description name.
				String name = description.getName();

				// Value that helps express the exact
				// position of this description under
				// the underlying xml schema.
				String xpath = description.getAttribute("other:xpath");

				// Fields without an xpath are not sent.
				if (!ConfigUtil.isEmpty(xpath)) {
					// A #temp value names a temporary table that buildFromTemp writes straight
					// into eventsBuilder, so its return value is not used here. For a new import,
					// empty values are skipped, SideConversationEvents goes in as raw JSON and the
					// others as strings. For an existing conversation, every value goes in as raw
					// JSON, even an empty one.
					if (!usesExistingConversation)
						if (ConfigUtil.contains(
								cache.get(name),
								"#temp",
								true))
							buildFromTemp(cache.get(name));
						else {
							if (!ConfigUtil.isEmpty(
									cache.get(name))) {
								if (ConfigUtil.equalsIgnoreCase(
										name,
										"SideConversationEvents"))
									eventsBuilder.put(
										xpath,
										cache.get(name),
										JsonValueType.RAW);
								else
									eventsBuilder.put(
										xpath,
										cache.get(name),
										JsonValueType.STRING);
							}
						}
					else
						if (ConfigUtil.contains(
								cache.get(name),
								"#temp",
								true))
							buildFromTemp(cache.get(name));
						else
							eventsBuilder.put(
								xpath,
								cache.get(name),
								JsonValueType.RAW);
				}
			}

			return eventsBuilder.toString();
		}
		catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	/**
	 * Adds the rows of the named temporary table to the post data.
	 * 
	 * @param name The temporary table name.
	 * @return The post data built so far, or "[]" when it is empty.
	 * @throws ApiException
	 */
	private String buildFromTemp(String name) throws ApiException {
		try {

			// Passed as the count argument and left empty.
			String count = "";

			Row[] rows = TempTableReader.readRows(
				config.getConnection(),
				name,
				null,
				count,
				false,
				true);
	
			// The layout is the table name without #Temp, matched in any case, e.g. #TempEvents
			// gives Events.
			String layoutName = ConfigUtil.replaceIgnoreCase(
				name,
				"#Temp",
				"");
	
			TableSchema descriptions =
					ConfigParser.loadSchema(config, layoutName);

			for (int i = 0; i < rows.length; i++) {
				Row row = rows[i];

				for (String columnName : row.getColumnNames()) {
					ColumnInfo description =
							descriptions.getColumn(columnName);

					String fieldValue = row.getValue(columnName);

					// insertname is used when present, otherwise internalname.
					String xpath = ConfigUtil.ifNull(
						description.getAttribute("other:insertname"),
						description.getAttribute("other:internalname"));

					if (!ConfigUtil.isEmpty(fieldValue)) {
						// Non-aggregate columns go under events[i]. Once a "to" aggregate has been
						// seen, they go under events[0] instead, with [0] in their xpath replaced
						// by [i]. hasTo is never reset here, so this holds for all later rows and
						// nested tables.
						if (ConfigUtil.isEmpty(
									description.getAttribute("other:isaggregate")))
							if (hasTo)
								eventsBuilder.put(
									"/json/events[0]/" + ConfigUtil.replace(xpath,
										"[0]",
										"[" + i + "]"),
									row.getValue(columnName),
									ConfigParser.toJsonType(
										descriptions.getColumnType(columnName),
										JsonValueType.STRING));
							else
								eventsBuilder.put(
									"/json/events[" + i + "]/" + xpath,
									row.getValue(columnName),
									ConfigParser.toJsonType(
										descriptions.getColumnType(columnName),
										JsonValueType.STRING));
						else {
							
							if (ConfigUtil.equalsIgnoreCase(columnName, "to"))
								hasTo = true;
							
							// A nested #temp value is built recursively and written as raw JSON at
							// this row's path.
							if (ConfigUtil.contains(
									fieldValue,
									"#temp",
									true))
								eventsBuilder.put(
									"/json/events[" + i + "]/" + xpath,
									buildFromTemp(fieldValue),	
									JsonValueType.RAW);
							else
							eventsBuilder.put(
								"/json/events[" + i + "]/" + xpath,
								row.getValue(columnName),	
								JsonValueType.RAW);
						}
					}
				}
			}
	
			String json = eventsBuilder.toString();
	
			// An empty builder yields "[]".
			if (json.length() == 0)
				return "[]";
	
			return json;

		}
		catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	/**
	 * Writes the success result row once; for an existing side conversation
	 * further rows are ignored.
	 */
	@Override
	public void onRow(Row row) throws ApiException {

		// For an existing conversation, only the first row writes a result. Otherwise every row
		// commits its own Success row.
		if (usesExistingConversation)
			if (completed)
				return;

		// Response values are replaced with an empty map before Success is set.
		session.getResponse().setValues(
				new HashMap<>());

		// Success.
		session.setValue(
			"Success",
			"true");

		session.commitRow();
		
		completed = true;

	}

	@Override
	public String getName() {
		return null;
	}
}
