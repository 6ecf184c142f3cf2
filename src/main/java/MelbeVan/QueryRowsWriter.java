package MelbeVan;

import java.util.ArrayList;

/**
 * Builds the JSON request body for an insert or update from column names and values. reset()
 * starts a new body.
 */
public class QueryRowsWriter {
	private JsonBuilder writer;
	private final String basePath;
	private final ZendeskConnection connection;
	private final OperationType operation;
	private final boolean isCustomObject;
	private final boolean isLegacyCustomObject;
	private final TableSchema schema;

	public QueryRowsWriter(ZendeskConnection connection, String repeatElementPath, OperationType operation, TableSchema schema) {
		basePath = repeatElementPath;
		this.connection = connection;
		this.operation = operation;
		this.schema = schema;
		isCustomObject = ConfigUtil.startsWith(schema.getName(), "CustomObject_");
		isLegacyCustomObject = ConfigUtil.startsWith(schema.getName(), "LegacyCustomObject_");
		writer = new JsonBuilder();
	}

	public String getOutput() {
		return writer.toString();
	}

	public void reset() throws ApiException {
		writer.clear();
		writer = new JsonBuilder();
	}

	
	protected void writeFields(String tableName, String[] columnNames, String[] values, TableSchema fields,
			Integer index) throws ApiException {
		ArrayList<String> customFieldValues = new ArrayList<String>();
		ArrayList<String> customFieldIds = new ArrayList<String>();
		ArrayList<Integer> customFieldTypes = new ArrayList<Integer>();
		// Users and Organizations write custom fields as an object keyed by field name. Other
		// tables write them as an id/value array.
		boolean isNewAPIObject = ConfigUtil.equalsIgnoreCase(tableName, "Users") || ConfigUtil.equalsIgnoreCase(tableName, "Organizations") ? true : false;

		// Base path, indexed when an array element is written
		String elementPath = basePath;
		if (index.intValue() >= 0) {
			// basePath ends in "/". The slash is dropped and the index is appended, so "/users/"
			// with index 2 gives "/users[2]/". A negative index writes at basePath itself.
			elementPath = basePath.substring(0, basePath.length() - 1);
			elementPath += "[" + index + "]/";
		}

		String customFieldsName = "";
		if (ConfigUtil.equalsIgnoreCase(tableName, "Users")) {
			customFieldsName = "user_fields";
		} else if (ConfigUtil.equalsIgnoreCase(tableName, "Organizations")) {
			customFieldsName = "organization_fields";
		} else {

			customFieldsName = "custom_fields";
		}
		String customColumnsPath;
		if (index.intValue() >= 0) {
			customColumnsPath = basePath.substring(0, basePath.length() - 1);
			customColumnsPath += "[" + index + "]/" + customFieldsName;
		} else {
			customColumnsPath = basePath + customFieldsName;
		}

		for (int i = 0; i < columnNames.length; i++) {
			String col = columnNames[i];
			String val = values[i];

			// The JSON name is insertName if set, else internalname, else the lower-cased column
			// name.
			String valueName = fields.getColumn(col).getAttribute("other:insertName");
			if (ConfigUtil.isEmpty(valueName)) {
				valueName = ConfigUtil.ifNull(fields.getColumn(col).getAttribute("other:internalname"), col.toLowerCase());
			}

			// Fail if the column is read-only
			ColumnInfo fieldObj = fields.getColumn(col);
			// && binds tighter than ||. The column is allowed when it is not read-only, when it is
			// a key on UPDATE, or on INSERT when isinsertallowed is set.
			if ((!fieldObj.isReadOnly() || fieldObj.isKey() && operation == OperationType.UPDATE)
					|| (operation == OperationType.INSERT && ConfigUtil.toBoolean(fieldObj.getAttribute("other:isinsertallowed"),
							false))) {

			} else {
				throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
						"Column [{0}] could not be inserted. This column is read-only.", new Object[]{fieldObj.getColumnName()});
			}

			String type = fieldObj.getDataTypeName();

			if (!ConfigUtil.isEmpty(fieldObj.getAttribute("other:aggregate"))) {
				type = "aggregate";
			}

			if (ConfigUtil.toBoolean(fieldObj.getAttribute("other:array"), false)) {
				type = "array";
			}
			// An array type wins over aggregate because it is checked last.
			int jsonType = ConfigParser.toJsonType(type, JsonValueType.STRING);

			// Empty values are written without conversion.
			if (!ConfigUtil.isEmpty(val)) {
				if (type.equalsIgnoreCase("aggregate") && ConfigUtil.startsWith(val, "#temp", true)) {
					// An aggregate value naming a temp table is replaced by the JSON of that
					// table's rows.
					val = writeSelectJson(val);
				} else if (type.equals("date")) {
					val = ValueConverter.toDate(val, null).format("yyyy-MM-dd");
				} else if (type.equalsIgnoreCase("bool")) {
					val = val.toLowerCase();
				} else {
					if (ConfigUtil.toBoolean(fieldObj.getAttribute("other:isIntegerArray"), false)
							&& ConfigUtil.equalsIgnoreCase(type, "array")) {
						// Integer arrays are passed through as-is inside brackets, with no
						// per-element conversion.
						val = "[" + val + "]";
					} else {
						val = ConfigParser.convertValue(val, type, "word");
					}
				}
			}

			boolean include = false;
			// Columns with other:id are written at the top level only as an UPDATE key or an
			// insert-allowed INSERT column. Otherwise they go only into the custom-field block
			// below.
			if ((operation == OperationType.UPDATE && fieldObj.isKey())
					|| (!fieldObj.isReadOnly() && ConfigUtil.isEmpty(fieldObj.getAttribute("other:id")))) {
				include = true;
			}
			if (operation == OperationType.INSERT && fieldObj.isReadOnly()
					&& ConfigUtil.toBoolean(fieldObj.getAttribute("other:isinsertallowed"), false)) {
				include = true;
			}

			if (include) {
				writer.put(elementPath + valueName, val, jsonType);
			}

			if (!ConfigUtil.isEmpty(fieldObj.getAttribute("other:id"))) {
				if (isNewAPIObject) {
					customFieldIds.add(fieldObj.getAttribute("other:filtername"));
				} else {
					customFieldIds.add(fieldObj.getAttribute("other:id"));
				}
				customFieldValues.add(val);
				customFieldTypes.add(jsonType);
			}
		}

		if (customFieldIds.size() > 0) {
			for (int i = 0; i < customFieldIds.size(); i++) {
				if (isNewAPIObject) {
					writer.put(customColumnsPath + "/" + customFieldIds.get(i).toLowerCase(),
							customFieldValues.get(i),
							customFieldTypes.get(i).intValue());
				} else {
					// i is the position among this row's custom fields, not the column index.
					writer.put(customColumnsPath + "[" + i + "]/id",
							customFieldIds.get(i), customFieldTypes.get(i).intValue());
					writer.put(customColumnsPath + "[" + i + "]/value",
							customFieldValues.get(i), customFieldTypes.get(i).intValue());
				}
			}
		} else if (isLegacyCustomObject) {
			// Written only for legacy custom objects that have no custom fields.
			writer.put(elementPath + "/type",
					schema.getProperty("other:searchType"), JsonValueType.STRING);
		}
	}


	/**
	 * Turns the rows of a temp table into a JSON array, one "/json[i]" element per row. Nested
	 * temp tables are handled by recursion.
	 */
	protected String writeSelectJson(String tempTable) throws ApiException {
		try {
			JsonBuilder json = new JsonBuilder();
			// The schema is loaded under the temp table name with the "#temp" text removed.
			TableSchema tempSchema = ConfigParser.loadSchema(connection, ConfigUtil.replace(tempTable,
					"#Temp".toLowerCase(), ""));

			Row[] rows = TempTableReader.readRows(connection.getConnection(), tempTable, null, "", false, true);
			for (int i = 0; i < rows.length; i++) {
				Row row = rows[i];

				String[] columnNames = row.getColumnNames();
				for (int j = 0; j < columnNames.length; j++) {
					ColumnInfo curField = tempSchema.getColumn(columnNames[j]);

					// Columns from LegacyCustomObjectField are exempt from the read-only check.
					if (!(ConfigUtil.equalsIgnoreCase(curField.getTableName(), "LegacyCustomObjectField"))) {
						if (!ConfigUtil.toBoolean(curField.getAttribute("other:isinsertallowed"), false)) {
							if ((!curField.isKey())) {
								if (operation.equals(OperationType.UPDATE)) {
									throw DriverExceptionFactory
											.dataSourceErrorWithCode(393220,
													Messages.format("Column [{0}] could not be updated. This column is read-only.", tempSchema.getDisplayName(columnNames[j])),
													new Object[0]);
								} else {
									throw DriverExceptionFactory
											.dataSourceErrorWithCode(393220,
													Messages.format("Column [{0}] could not be inserted. This column is read-only.", tempSchema.getDisplayName(columnNames[j])),
													new Object[0]);
								}
							}
						}
					}

					String val = row.getValue(columnNames[j]);
					String selName = ConfigUtil.ifNull(curField.getAttribute("other:selectname"), ConfigUtil
							.normalize(curField.getName()));

					if (!ConfigUtil.isEmpty(val)) {
						if ((!ConfigUtil.isEmpty(curField.getAttribute("other:isaggregate")))
								&& (ConfigUtil.startsWith(val, "#temp", true))) {
							json.put("/json[" + i + "]/" + selName, writeSelectJson(val),
									JsonValueType.RAW);
						} else {
							json
									.put("/json[" + i + "]/" + selName, row.getValue(columnNames[j]),
											ConfigParser.toJsonType(tempSchema.getColumnType(columnNames[j]),
													JsonValueType.STRING));
						}
					}
				}
			}

			String result = json.toString();
			// A table with no rows, or no non-empty values, yields "[]".
			if (result.length() == 0) {
				result = "[]";
			}

			return result;

		} catch (Exception ex) {
			// Every failure is wrapped, including the read-only errors thrown above.
			throw ExceptionFactory.wrap(ex);
		}
	}
}
