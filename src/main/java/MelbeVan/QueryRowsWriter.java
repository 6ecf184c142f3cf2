package MelbeVan;

import java.util.ArrayList;

public class QueryRowsWriter {
	private JsonPathWriter writer;
	private final String basePath;
	private final Connection2 sourceTable;
	private final WriteOperation operation;
	private final boolean isCustomObject;
	private final boolean isLegacyCustomObject;
	private final TableSchema schema;

	public QueryRowsWriter(Connection2 sourceTable, String javaClass, WriteOperation operation, TableSchema schema) {
		basePath = javaClass;
		this.sourceTable = sourceTable;
		this.operation = operation;
		this.schema = schema;
		isCustomObject = ConfigUtil.hasPrefix(schema.getName(), "CustomObject_");
		isLegacyCustomObject = ConfigUtil.hasPrefix(schema.getName(), "LegacyCustomObject_");
		writer = new JsonPathWriter();
	}

	public String getOutput() {
		return writer.toString();
	}

	public void reset() throws OAuthException {
		writer.dispose();
		writer = new JsonPathWriter();
	}

	
	protected void writeFields(String oj, String[] objIdObjArr, String[] objArr, ColumnMap fld_obj,
			Integer index) throws OAuthException {
		ArrayList<String> idColumns = new ArrayList<String>();
		ArrayList<String> idList = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		boolean isNewAPIObject = ConfigUtil.isEqual(oj, "Users") || ConfigUtil.isEqual(oj, "Organizations") ? true : false;

		// Base path, indexed when an array element is written
		String Base = basePath;
		if (index.intValue() >= 0) {
			Base = basePath.substring(0, basePath.length() - 1);
			Base += "[" + index + "]/";
		}

		String customCoulmnDynamicName = "";
		if (ConfigUtil.isEqual(oj, "Users")) {
			customCoulmnDynamicName = "user_fields";
		} else if (ConfigUtil.isEqual(oj, "Organizations")) {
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

			String valueName = fld_obj.getColumn(col).getProperty("other:insertName");
			if (ConfigUtil.isEmpty(valueName)) {
				valueName = ConfigUtil.defaultIfEmpty(fld_obj.getColumn(col).getProperty("other:internalname"), col.toLowerCase());
			}

			// Fail if the column is read-only
			ColumnDefinition fieldObj = fld_obj.getColumn(col);
			if ((!fieldObj.isReadOnly() || fieldObj.isKey())
					|| (operation == WriteOperation.INSERT && ConfigUtil.toBoolean(fieldObj.getProperty("other:isinsertallowed"),
							false))) {

			} else {
				String args = fieldObj.getName();
				throw ExceptionFactory2.dataSourceErrorWithCode(393220,
						"Column [{0}] could not be inserted. This column is read-only.", new Object[]{args});
			}

			String type = TypeNames.toTypeName(fieldObj.getDataType());

			if (!ConfigUtil.isEmpty(fieldObj.getProperty("other:aggregate"))) {
				type = "aggregate";
			}

			if (ConfigUtil.toBoolean(fieldObj.getProperty("other:array"), false)) {
				type = "array";
			}
			int jsonType = ConfigParser.toJsonType(type, JsonType.STRING);

			if (!ConfigUtil.isEmpty(val)) {
				if (type.equalsIgnoreCase("aggregate") && ConfigUtil.startsWith(val, "#temp", true)) {
					val = writeSelectJson(val);
				} else if (type.equals("date")) {
					val = DateValue.parse(val, false, true).format("yyyy-MM-dd");
				} else if (type.equalsIgnoreCase("bool")) {
					val = val.toLowerCase();
				} else {
					if (ConfigUtil.toBoolean(fieldObj.getProperty("other:isIntegerArray"), false)
							&& ConfigUtil.isEqual(type, "array")) {
						val = "[" + val + "]";
					} else {
						val = ConfigParser.convertValue(val, type, "word");
					}
				}
			}

			boolean include = false;
			if ((operation == WriteOperation.UPDATE && fieldObj.isKey())
					|| (!fieldObj.isReadOnly() && ConfigUtil.isEmpty(fieldObj.getProperty("other:id")))) {
				include = true;
			}
			if (operation == WriteOperation.INSERT && fieldObj.isReadOnly()
					&& ConfigUtil.toBoolean(fieldObj.getProperty("other:isinsertallowed"), false)) {
				include = true;
			}

			if (include) {
				writer.put(Base + valueName, val, jsonType);
			}

			if (!ConfigUtil.isEmpty(fieldObj.getProperty("other:id"))) {
				if (isNewAPIObject) {
					idList.add(fieldObj.getProperty("other:filtername"));
				} else {
					idList.add(fieldObj.getProperty("other:id"));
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
					schema.getProperty("other:searchType"), JsonType.STRING);
		}
	}


	protected String writeSelectJson(String objData) throws OAuthException {
		try {
			JsonPathWriter cxmlhlp = new JsonPathWriter();
			ColumnMap f = ConfigParser.loadColumns((BaseConnection) sourceTable, ConfigUtil.replace(objData,
					"#Temp".toLowerCase(), ""));

			TempRow[] vsel = TempTableReader.readRows(sourceTable.getTempStore(), objData, null, "", false, true);
			for (int i = 0; i < vsel.length; i++) {
				TempRow sel = vsel[i];

				String[] scols = sel.getColumnNames();
				for (int j = 0; j < scols.length; j++) {
					ColumnDefinition curField = f.getColumn(scols[j]);

					if (!(ConfigUtil.isEqual(curField.getKind(), "LegacyCustomObjectField"))) {
						if (!ConfigUtil.toBoolean(curField.getProperty("other:isinsertallowed"), false)) {
							if ((!curField.isKey())) {
								if (operation.equals(WriteOperation.UPDATE)) {
									throw ExceptionFactory2
											.dataSourceErrorWithCode(393220,
													ConfigUtil.format("Column [{0}] could not be updated. This column is read-only.", f.getColumnName(scols[j])),
													new Object[0]);
								} else {
									throw ExceptionFactory2
											.dataSourceErrorWithCode(393220,
													ConfigUtil.format("Column [{0}] could not be inserted. This column is read-only.", f.getColumnName(scols[j])),
													new Object[0]);
								}
							}
						}
					}

					String val = sel.getValue(scols[j]);
					String selName = ConfigUtil.defaultIfEmpty(curField.getProperty("other:selectname"), ConfigUtil
							.normalizeName(curField.getName()));

					if (!ConfigUtil.isEmpty(val)) {
						if ((!ConfigUtil.isEmpty(curField.getProperty("other:isaggregate")))
								&& (ConfigUtil.startsWith(val, "#temp", true))) {
							cxmlhlp.put("/json[" + i + "]/" + selName, writeSelectJson(val),
									JsonType.RAW);
						} else {
							cxmlhlp
									.put("/json[" + i + "]/" + selName, sel.getValue(scols[j]),
											ConfigParser.toJsonType(f.getColumnType(scols[j]),
													JsonType.STRING));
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
