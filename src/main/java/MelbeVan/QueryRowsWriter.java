package MelbeVan;

import java.util.ArrayList;

public class QueryRowsWriter {
	private JsonBuilder writer;
	private final String basePath;
	private final ZendeskConnection sourceTable;
	private final OperationType operation;
	private final boolean isCustomObject;
	private final boolean isLegacyCustomObject;
	private final TableSchema schema;

	public QueryRowsWriter(ZendeskConnection sourceTable, String javaClass, OperationType operation, TableSchema schema) {
		basePath = javaClass;
		this.sourceTable = sourceTable;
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

	
	protected void writeFields(String oj, String[] objIdObjArr, String[] objArr, TableSchema fld_obj,
			Integer index) throws ApiException {
		ArrayList<String> idColumns = new ArrayList<String>();
		ArrayList<String> idList = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		boolean isNewAPIObject = ConfigUtil.equalsIgnoreCase(oj, "Users") || ConfigUtil.equalsIgnoreCase(oj, "Organizations") ? true : false;

		// Base path, indexed when an array element is written
		String Base = basePath;
		if (index.intValue() >= 0) {
			Base = basePath.substring(0, basePath.length() - 1);
			Base += "[" + index + "]/";
		}

		String customCoulmnDynamicName = "";
		if (ConfigUtil.equalsIgnoreCase(oj, "Users")) {
			customCoulmnDynamicName = "user_fields";
		} else if (ConfigUtil.equalsIgnoreCase(oj, "Organizations")) {
			customCoulmnDynamicName = "organization_fields";
		} else {

			customCoulmnDynamicName = "custom_fields";
		}
		String customColumnsPath;
		if (index.intValue() >= 0) {
			customColumnsPath = basePath.substring(0, basePath.length() - 1);
			customColumnsPath += "[" + index + "]/" + customCoulmnDynamicName;
		} else {
			customColumnsPath = basePath + customCoulmnDynamicName;
		}

		for (int i = 0; i < objIdObjArr.length; i++) {
			String col = objIdObjArr[i];
			String val = objArr[i];

			String valueName = fld_obj.getColumn(col).getAttribute("other:insertName");
			if (ConfigUtil.isEmpty(valueName)) {
				valueName = ConfigUtil.ifNull(fld_obj.getColumn(col).getAttribute("other:internalname"), col.toLowerCase());
			}

			// Fail if the column is read-only
			ColumnInfo fieldObj = fld_obj.getColumn(col);
			if ((!fieldObj.isReadOnly() || fieldObj.isKey() && operation == OperationType.UPDATE)
					|| (operation == OperationType.INSERT && ConfigUtil.toBoolean(fieldObj.getAttribute("other:isinsertallowed"),
							false))) {

			} else {
				String args = fieldObj.getColumnName();
				throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
						"Column [{0}] could not be inserted. This column is read-only.", new Object[]{args});
			}

			String type = fieldObj.getDataTypeName();

			if (!ConfigUtil.isEmpty(fieldObj.getAttribute("other:aggregate"))) {
				type = "aggregate";
			}

			if (ConfigUtil.toBoolean(fieldObj.getAttribute("other:array"), false)) {
				type = "array";
			}
			int jsonType = ConfigParser.toJsonType(type, JsonValueType.STRING);

			if (!ConfigUtil.isEmpty(val)) {
				if (type.equalsIgnoreCase("aggregate") && ConfigUtil.startsWith(val, "#temp", true)) {
					val = writeSelectJson(val);
				} else if (type.equals("date")) {
					val = ValueConverter.toDate(val, null).format("yyyy-MM-dd");
				} else if (type.equalsIgnoreCase("bool")) {
					val = val.toLowerCase();
				} else {
					if (ConfigUtil.toBoolean(fieldObj.getAttribute("other:isIntegerArray"), false)
							&& ConfigUtil.equalsIgnoreCase(type, "array")) {
						val = "[" + val + "]";
					} else {
						val = ConfigParser.convertValue(val, type, "word");
					}
				}
			}

			boolean include = false;
			if ((operation == OperationType.UPDATE && fieldObj.isKey())
					|| (!fieldObj.isReadOnly() && ConfigUtil.isEmpty(fieldObj.getAttribute("other:id")))) {
				include = true;
			}
			if (operation == OperationType.INSERT && fieldObj.isReadOnly()
					&& ConfigUtil.toBoolean(fieldObj.getAttribute("other:isinsertallowed"), false)) {
				include = true;
			}

			if (include) {
				writer.put(Base + valueName, val, jsonType);
			}

			if (!ConfigUtil.isEmpty(fieldObj.getAttribute("other:id"))) {
				if (isNewAPIObject) {
					idList.add(fieldObj.getAttribute("other:filtername"));
				} else {
					idList.add(fieldObj.getAttribute("other:id"));
				}
				idColumns.add(val);
				ids.add(jsonType);
			}
		}

		if (idList.size() > 0) {
			for (int i = 0; i < idList.size(); i++) {
				if (isNewAPIObject) {
					writer.put(customColumnsPath + "/" + ((String) idList.get(i)).toLowerCase(),
							(String) idColumns.get(i),
							((Integer) ids.get(i)).intValue());
				} else {
					writer.put(customColumnsPath + "[" + i + "]/id",
							(String) idList.get(i), ((Integer) ids.get(i)).intValue());
					writer.put(customColumnsPath + "[" + i + "]/value",
							(String) idColumns.get(i), ((Integer) ids.get(i)).intValue());
				}
			}
		} else if (isLegacyCustomObject) {
			writer.put(Base + "/type",
					schema.getProperty("other:searchType"), JsonValueType.STRING);
		}
	}


	protected String writeSelectJson(String objData) throws ApiException {
		try {
			JsonBuilder cxmlhlp = new JsonBuilder();
			TableSchema f = ConfigParser.loadSchema(sourceTable, ConfigUtil.replace(objData,
					"#Temp".toLowerCase(), ""));

			Row[] vsel = TempTableReader.readRows(sourceTable.getConnection(), objData, null, "", false, true);
			for (int i = 0; i < vsel.length; i++) {
				Row sel = vsel[i];

				String[] scols = sel.getColumnNames();
				for (int j = 0; j < scols.length; j++) {
					ColumnInfo curField = f.getColumn(scols[j]);

					if (!(ConfigUtil.equalsIgnoreCase(curField.getTableName(), "LegacyCustomObjectField"))) {
						if (!ConfigUtil.toBoolean(curField.getAttribute("other:isinsertallowed"), false)) {
							if ((!curField.isKey())) {
								if (operation.equals(OperationType.UPDATE)) {
									throw DriverExceptionFactory
											.dataSourceErrorWithCode(393220,
													Messages.format("Column [{0}] could not be updated. This column is read-only.", f.getDisplayName(scols[j])),
													new Object[0]);
								} else {
									throw DriverExceptionFactory
											.dataSourceErrorWithCode(393220,
													Messages.format("Column [{0}] could not be inserted. This column is read-only.", f.getDisplayName(scols[j])),
													new Object[0]);
								}
							}
						}
					}

					String val = sel.getValue(scols[j]);
					String selName = ConfigUtil.ifNull(curField.getAttribute("other:selectname"), ConfigUtil
							.normalize(curField.getName()));

					if (!ConfigUtil.isEmpty(val)) {
						if ((!ConfigUtil.isEmpty(curField.getAttribute("other:isaggregate")))
								&& (ConfigUtil.startsWith(val, "#temp", true))) {
							cxmlhlp.put("/json[" + i + "]/" + selName, writeSelectJson(val),
									JsonValueType.RAW);
						} else {
							cxmlhlp
									.put("/json[" + i + "]/" + selName, sel.getValue(scols[j]),
											ConfigParser.toJsonType(f.getColumnType(scols[j]),
													JsonValueType.STRING));
						}
					}
				}
			}

			String rVal = cxmlhlp.toString();
			if (rVal.length() == 0) {
				rVal = "[]";
			}

			return rVal;

		} catch (Exception ex) {
			throw ExceptionFactory.wrap((Throwable) ex);
		}
	}
}
