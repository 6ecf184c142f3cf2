/*
 * Builds column metadata for one Zendesk table and writes each column as one committed row to
 * output. load reads the table configuration and may first gather known ticket columns for ticket
 * views. It then adds fixed columns from a bundled script (users, tickets, organizations) or fixed
 * custom-object columns, and runs a metadata request in which this instance is the handler, so the
 * returned field rows reach addField. Every path ends in addColumn. columnNames and
 * usedColumnNames persist across calls on the instance, so names added earlier affect how later
 * ones are renamed.
 */
package MelbeVan;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

public class ZendeskSchemaBuilder extends SchemaBuilderBase implements SchemaSource, RowHandler {

    /**
     * Field types that addStandardField skips. Only the keys are read, and Hashtable lookups are
     * case-sensitive.
     */
    private static final Hashtable<String, String> defaultFields = new Hashtable();
    private String baseSchemaName;
    private String baseCatalogName;
    /**
     * Maps each lower-cased column name to its field id, so uniqueColumnName detects clashes
     * regardless of case.
     */
    private Hashtable<String, String> columnNames = new Hashtable<String, String>();
    /**
     * Name set used by ConfigUtil.uniqueName for custom-object columns; it is kept separately from
     * columnNames.
     */
    private final HashSet<String> usedColumnNames = new HashSet<String>();
    /**
     * Set only for custom ticket views: it maps a view column id to the column that describes it.
     */
    private HashMap<String, ColumnInfo> ticketFieldsById;
    /**
     * Prepended with an underscore to the internal names of standard fields, except on the Tickets
     * table.
     */
    private String tablePrefix;
    private boolean usePrefix;
    private boolean isCustomObject;
    private boolean isCustomTicketView;

    static {
        defaultFields.put("subject", "");
        defaultFields.put("description", "");
        defaultFields.put("status", "");
        defaultFields.put("tickettype", "");
        defaultFields.put("priority", "");
        defaultFields.put("group", "");
        defaultFields.put("assignee", "");
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public void load(ConnectionProps conprops) throws ApiException {
        initialize(conprops);

        baseSchemaName = connection.getSchema();
        baseCatalogName = connection.getCatalog();
        tableName = conprops.get("tablename");
        tableInfo = ConfigParser.getTableInfo(conprops, tableName, true);
        // Either the current or the legacy custom-object flag puts the table in custom-object
        // mode.
        isCustomObject = ConfigUtil.toBoolean(tableInfo.get("other:isCustomObject"), false) || ConfigUtil.toBoolean(tableInfo.get("other:isLegacyCustomObject"), false);
        isCustomTicketView = ConfigUtil.toBoolean(tableInfo.get("other:isCustomTicketView"), false);
        // Ticket columns must be in place before the request below, because addTicketViewField
        // reads ticketFieldsById for each returned row.
        if (isCustomTicketView) {
            loadTicketFields();
        }
        // Ticket views also take this branch, since they are not custom objects, so they can
        // receive bundled fixed columns as well.
        if (!isCustomObject) {
            tablePrefix = tableInfo.get("other:tableFieldsPath");
            // The flag is true only for Tickets, and true means no prefix; for example, key "foo"
            // with prefix "user_fields" becomes "user_fields_foo" on Users but stays "foo" on
            // Tickets.
            usePrefix = ConfigUtil.equalsIgnoreCase(tableName, "Tickets");
            loadDataFields();
        } else if (ConfigUtil.startsWith(tableName, "LegacyCustomObject_")) {
            addLegacyObjectFields();
        } else {
            addDefaultObjectFields();
        }

        // The metadata path is appended to the configured base url, and the xpath selects the
        // repeated element that represents one field.
        requestProps.set("url", requestProps.get("url") + tableInfo.get("other:metadata_href"));
        requestProps.set("requesttype", "get");
        requestProps.set("repeatelementxpath", tableInfo.get("other:metadata_xpath"));

        try {
            output.execute(new ZendeskQueryExecutor(), requestProps, this);
        } catch (ApiException ex) {
            String errorCode = ExceptionFactory.getStatusCode(ex);
            // 401 and 403 responses are rethrown as not reportable; every other failure is
            // rethrown as reportable.
            boolean bRaiseError = !errorCode.equalsIgnoreCase("401") && !errorCode.equalsIgnoreCase("403");
            throw ExceptionFactory.wrap(ex).withReportable(bRaiseError);
        }
    }

    private void loadTicketFields() throws ApiException {
        try {
            // The ticket table's columns supply the ids a view can refer to.
            ColumnInfo[] columns = connection.getTables(baseCatalogName, baseSchemaName, "tickets");
            ticketFieldsById = new HashMap<String, ColumnInfo>();
            if (null != columns) {
                for (int i = 0; i < columns.length; i++) {
                    // Columns without an other:id attribute cannot be matched by a view and are
                    // left out.
                    String id = ConfigUtil.ifNull(columns[i].getAttribute("other:id"), "");
                    if (!ConfigUtil.isEmpty(id)) {
                        ticketFieldsById.put(id, columns[i]);
                    }
                }
            }
            // Fixed columns that ticket views can reference by id.
            ticketFieldsById.put("requester_updated_at", createTicketField("RequesterUpdatedAt", "requester_updated_at", Types.DATE));
            // These puts follow the loop, so a fetched column with one of these ids is replaced by
            // the fixed definition. A map key can differ from the internal name, as with
            // organization and organization_id.
            ticketFieldsById.put("updated_by_type", createTicketField("Updater", "updated_by_type", Types.VARCHAR));
            ticketFieldsById.put("assigned", createTicketField("Assigned", "assigned", Types.DATE));
            ticketFieldsById.put("organization", createTicketField("OrganizationID", "organization_id", Types.VARCHAR));
            ticketFieldsById.put("group_sla_next_breach_at", createTicketField("GroupSLA", "group_sla_next_breach_at", Types.VARCHAR));
            ticketFieldsById.put("support_type", createTicketField("SupportType", "support_type", Types.VARCHAR));
            ticketFieldsById.put("locale", createTicketField("RequesterLanguage", "locale", Types.VARCHAR));
            ticketFieldsById.put("sla_next_breach_at", createTicketField("SLA", "sla_next_breach_at", Types.VARCHAR));
            ticketFieldsById.put("via", createTicketField("Channel", "via_channel", Types.VARCHAR));
            ticketFieldsById.put("attributes_match", createTicketField("SkillMatch", "attributes_match", Types.VARCHAR));
            ticketFieldsById.put("ticket_form", createTicketField("TicketForm", "ticket_form", Types.VARCHAR));
            ticketFieldsById.put("satisfaction_score", createTicketField("Satisfaction", "satisfaction_score", Types.VARCHAR));
            ticketFieldsById.put("custom_status_id", createTicketField("CustomTicketStatusID", "custom_status_id", Types.VARCHAR));
            ticketFieldsById.put("subject", createTicketField("Subject", "subject", Types.VARCHAR));
            ticketFieldsById.put("requester", createTicketField("RequesterID", "requester_id", Types.VARCHAR));
            ticketFieldsById.put("created", createTicketField("Requested", "created", Types.DATE));
            ticketFieldsById.put("assignee", createTicketField("AssigneeID", "assignee_id", Types.VARCHAR));
            ticketFieldsById.put("ticket_id", createTicketField("TicketID", "ticket_id", Types.VARCHAR));
            ticketFieldsById.put("submitter", createTicketField("SubmitterID", "submitter_id", Types.VARCHAR));
            ticketFieldsById.put("due_date", createTicketField("DueDate", "due_date", Types.DATE));
            ticketFieldsById.put("group", createTicketField("GroupID", "group_id", Types.VARCHAR));
            ticketFieldsById.put("brand", createTicketField("Brand", "brand", Types.VARCHAR));
            ticketFieldsById.put("updated", createTicketField("Updated", "updated", Types.VARCHAR));
            ticketFieldsById.put("type", createTicketField("Type", "type", Types.VARCHAR));
        } catch (Exception ex) {
            // Any failure, including one from getTables, is wrapped into an ApiException.
            throw ExceptionFactory.wrap(ex);
        }
    }

    private ColumnInfo createTicketField(String columnName, String internalName, int datatype) {
        Hashtable<String, String> otherInfo = new Hashtable<String, String>();
        otherInfo.put("other:internalname", internalName);
        // Only other:internalname is set in the extra attributes; addTicketViewField reads the
        // name, type and internal name from this object.
        return new ColumnInfo(0, "", "", "", columnName, datatype, 2000, 2000, 2000, false, false, false, true, true, false, false, "", "", otherInfo);
    }

    private void loadDataFields() throws ApiException {
        // Load predefined fields of resources.
        Hashtable<String, String> resourceFiles = new Hashtable<String, String>();
        // Only these three tables have bundled scripts; any other table returns early with no
        // fixed columns.
        resourceFiles.put("users", "UsersInternal.rsd");
        resourceFiles.put("tickets", "TicketsInternal.rsd");
        resourceFiles.put("organizations", "OrganizationsInternal.rsd");

        // The lookup is lower-cased, so "Tickets" and "tickets" both find TicketsInternal.rsd.
        String resourceFile = resourceFiles.get(ConfigUtil.toLowerCase(tableName));
        if (ConfigUtil.isEmpty(resourceFile)) {
            return;
        }

        ResourceScriptReader reader = null;
        try {
            reader = new ResourceScriptReader(connection, null);
            for (Row element : reader.getElements(reader.read(resourceFile))) {
                String type = element.get("info:type");
                // Only elements of type data or input become columns; elements with no type are
                // skipped too.
                if (type == null || (!type.equalsIgnoreCase("data") && !type.equalsIgnoreCase("input"))) {
                    continue;
                }
                // Input elements become pseudo columns, and every bundled column is marked as
                // standard.
                addColumn(element.get("info:name"), element.get("info:iskey"), element.get("info:datatype"), element.get("info:description"), element.get("other:filterable"), element.get("other:filtername"), element.get("other:internalname"), element.get("other:aggregate"), element.get("info:isreadonly"), element.get("info:required"), ConfigUtil.equalsIgnoreCase(element.get("info:type"), "input"), element.get("other:supportedoperators"), "", element.get("other:isSearchFilter"), element.get("other:insertName"), element.get("info:references"), element.get("other:mirror"), element.get("other:searchwithquotes"), element.get("other:isTimeCheckColumn"), element.get("other:CanOrderTimeCheckColumn"), element.get("other:array"), element.get("other:isIntegerArray"), "true", element.get("other:orderBy"));
            }

        } catch (Exception ex) {
            throw ExceptionFactory.wrap(ex);
        }
    }

    private void addDefaultObjectFields() throws ApiException {
        // The fixed names are reserved in usedColumnNames first, so a custom field titled Name or
        // Id that arrives later through addField is given a different name.
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "Id", true), "true", "string", "Automatically assigned when the object record is created", "true", "id", "id", "", "true", "false", false, "=,IN", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "Name", true), "false", "string", "User-defined display name for the object. If autonumbering is selected for the custom object's name field, the name isn't allowed because it's automatically generated. If uniqueness is enabled, the name must be unique.", "false", "name", "name", "", "false", "false", false, "=,IN", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "ExternalId", true), "false", "string", "A unique, case-insensitive identifier for the object record, usually from another system", "false", "external_id", "external_id", "", "false", "false", false, "=,IN", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "CreatedAt", true), "false", "string", "The time the object record was created", "false", "created_at", "created_at", "", "true", "false", false, "", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "UpdatedAt", true), "false", "string", "The time of the last update of the object record", "false", "updated_at", "updated_at", "", "true", "false", false, "", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
        // The creator and updater columns reference User.Id; unlike the other fixed columns, they
        // declare a reference.
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "CreatedBy", true), "false", "string", "ID of the user that created this record", "false", "created_by_user_id", "created_by_user_id", "", "true", "false", false, "", "", "false", "", "User.Id", "false", "false", "false", "false", "false", "false", "true");
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "UpdatedBy", true), "false", "string", "ID of the user that last updated this record", "false", "updated_by_user_id", "updated_by_user_id", "", "true", "false", false, "", "", "false", "", "User.Id", "false", "false", "false", "false", "false", "false", "true");
    }

    private void addLegacyObjectFields() throws ApiException {
        // Legacy objects have no Name column, and here ExternalId is filterable, unlike in the
        // current object set.
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "Id", true), "true", "string", "Automatically assigned when the object record is created", "true", "id", "id", "", "true", "false", false, "=,IN", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "ExternalId", true), "false", "string", "A unique, case-insensitive identifier for the object record, usually from another system. Writable on create only", "true", "external_id", "external_id", "", "false", "false", false, "=,IN", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "CreatedAt", true), "false", "string", "The time the object record was created", "false", "created_at", "created_at", "", "true", "false", false, "", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
        addColumn(ConfigUtil.uniqueName(usedColumnNames, "UpdatedAt", true), "false", "string", "The time of the last update of the object record", "false", "updated_at", "updated_at", "", "true", "false", false, "", "", "false", "", "", "false", "false", "false", "false", "false", "false", "true");
    }

    @Override
    public void addField(Row field) throws ApiException {
        // The dispatch follows the same mode flags as load, with the custom-object checks taking
        // precedence over ticket view.
        if (isCustomObject) {
            if (ConfigUtil.startsWith(tableName, "LegacyCustomObject_")) {
                addAttributeFields(field);
            } else {
                addCustomObjectField(field);
            }
        } else if (isCustomTicketView) {
            addTicketViewField(field);
        } else {
            addStandardField(field);
        }
    }

    private void addTicketViewField(Row field) throws ApiException {
        // A known id takes the mapped column's name, type and internal name. An unknown id becomes
        // a read-only string column named after the id itself.
        if (!ConfigUtil.isEmpty(field.get("id")) && ticketFieldsById.containsKey(field.get("id"))) {
            ColumnInfo column = ticketFieldsById.get(field.get("id"));
            // The view's id is passed as fieldId, so a repeated column name is suffixed instead of
            // reused.
            addColumn(column.getColumnName(), "false", column.getDataTypeName(), column.getDescription(), "false", "", column.getAttribute("other:internalname"), column.getAttribute("other:aggregate"), "true", "false", false, "", field.get("id"), "", "", "", "", "false", "false", "false", "false", "", "false");
        } else {
            addColumn(field.get("id"), "false", "string", "", "false", "", field.get("id"), "", "true", "false", false, "", field.get("id"), "", "", "", "", "false", "false", "false", "false", "", "false");
        }
    }

    private void addStandardField(Row field) throws ApiException {
        String id = field.get("id"), title = field.get("title"), key = field.get("key"), type = field.get("type"), regexp = field.get("regexp_for_validation");
        String dataType = mapDataType(type);
        // A numeric field with a validation pattern is exposed as a string; for example, an
        // integer field with a regexp maps first to long and then to string.
        if ((ConfigUtil.equalsIgnoreCase(dataType, "decimal") || ConfigUtil.equalsIgnoreCase(dataType, "long")) && !ConfigUtil.isEmpty(regexp)) {
            dataType = "string";
        }
        // Multiselect fields get the js aggregate; every other field that is not skipped has none.
        if (!defaultFields.containsKey(type)) {
            String aggregate = "";
            if (type.equalsIgnoreCase("multiselect")) {
                aggregate = "js";
            }
            // The Zendesk field id is recorded as other:id, and the key serves as both the filter
            // name and the prefixed internal name.
            addColumn(title, "false", dataType, "", "false", key, (!usePrefix ? tablePrefix + "_" : "") + key, aggregate, "false", "false", false, "", id, "false", "", "", "false", "false", "false", "false", "false", "false", "false");
        }
    }

    private void addCustomObjectField(Row field) throws ApiException {
        // Values of custom-object fields are read under custom_object_fields/ plus the field key.
        addColumn(ConfigUtil.uniqueName(usedColumnNames, field.get("title"), true), "false", mapDataType(field.get("type")), field.get("description"), "false", "", "custom_object_fields/" + field.get("key"), "", "false", "false", false, "", "", "false", "", "", "false", "false", "false", "false", "false", "false", "false");
    }

    private void addAttributeFields(Row field) throws ApiException {
        // Each matching key names one property. For example, "properties_color_type" gives the
        // property "color", the key "attributes_color" and the url "attributes/color".
        String[] propertyTypes = field.getKeys("properties_*_type");
        String required = field.get("required");
        for (String name : propertyTypes) {
            // The type "number" maps to decimal; any other type string passes through unchanged.
            String dataType = ConfigUtil.equalsIgnoreCase(field.get(name), "number") ? "decimal" : field.get(name);
            String propertyName = ConfigUtil.split(name, "properties_")[1];
            propertyName = propertyName.substring(0, propertyName.length() - "_type".length());
            String key = "attributes_" + propertyName;
            String description = field.get("properties_" + propertyName + "_description");
            String url = "attributes/" + propertyName;
            // required is a comma-separated list of property names, and a property counts as
            // required when it appears in that list.
            String isRequired = ConfigUtil.contains(ConfigUtil.split(required, ","), propertyName, false) ? "true" : "false";
            addColumn(ConfigUtil.uniqueName(usedColumnNames, propertyName, true), "false", dataType, description, "false", key, key, "", "false", isRequired, false, "", "", "false", url, "", "false", "false", "false", "false", "false", "false", "false");
        }
    }

    /**
     * Checks and modifies the column name if required to ensure
     * it is unique for the table
     * @param columnName the proposed column name
     * @param currentId if empty, the column name is not changed
     * @return the column name
     */
    private String uniqueColumnName(String columnName, String currentId) {
        // Clashes are resolved only when currentId is non-empty. With an empty id, a repeated name
        // is returned unchanged and its map entry is overwritten.
        String key = ConfigUtil.toLowerCase(columnName);
        boolean found = false;
        if (columnNames.containsKey(key) && !ConfigUtil.isEmpty(currentId)) {
            int counter = 1;
            found = true;
            // Tries suffixes _1, _2 and so on until one is free. For example, if "status" and
            // "status_1" are taken, a new "Status" with an id becomes key "status_2".
            while (true) {
                if (!columnNames.containsKey(key + "_" + counter)) {
                    key += "_" + counter;
                    break;
                }
                ++counter;
            }
        }
        columnNames.put(key, currentId);
        // The suffix is appended to the caller's spelling, so "Status" becomes "Status_2" rather
        // than the lower-cased key.
        return found ? columnName + key.substring(ConfigUtil.toLowerCase(columnName).length()) : columnName;
    }

    private String mapDataType(String type) {
        // Maps date to date, integer and partialcreditcard to long, decimal to decimal, and
        // checkbox to boolean; every other type becomes string.
        return (type = (ConfigUtil.equalsIgnoreCase(type, "date") ? "date" : (ConfigUtil.equalsIgnoreCase(type, "integer") ? "long" : (ConfigUtil.equalsIgnoreCase(type, "decimal") ? "decimal" : (ConfigUtil.equalsIgnoreCase(type, "partialcreditcard") ? "long" : (ConfigUtil.equalsIgnoreCase(type, "checkbox") ? "boolean" : "string"))))));
    }

    public void addColumn(String columnName, String isKey, String dataType, String description, String filterable, String filterName, String pathInResponse, String aggregationTypes, String columnCannotBeSet, String isRequired, boolean isPseudoColumn, String supportedOperators, String fieldId, String isSearchFilter, String insertName, String references, String mirror, String searchwithquotes, String isTimeCheckColumn, String CanOrderTimeCheckColumn, String array, String isIntegerArray, String isStandardColumn) throws ApiException {
        // This 23-argument form passes a null orderBy, so the row carries no other:orderBy value.
        addColumn(columnName, isKey, dataType, description, filterable, filterName, pathInResponse, aggregationTypes, columnCannotBeSet, isRequired, isPseudoColumn, supportedOperators, fieldId, isSearchFilter, insertName, references, mirror, searchwithquotes, isTimeCheckColumn, CanOrderTimeCheckColumn, array, isIntegerArray, isStandardColumn, null);
    }

    public void addColumn(String columnName, String isKey, String dataType, String description, String filterable, String filterName, String pathInResponse, String aggregationTypes, String columnCannotBeSet, String isRequired, boolean isPseudoColumn, String supportedOperators, String fieldId, String isSearchFilter, String insertName, String references, String mirror, String searchwithquotes, String isTimeCheckColumn, String CanOrderTimeCheckColumn, String array, String isIntegerArray, String isStandardColumn, String orderBy) throws ApiException {
        // The renaming happens before anything is written, so the committed ColumnName is always
        // the unique form.
        columnName = uniqueColumnName(columnName, fieldId);
        // Each call fills one output row; most values are written as given, even when they are
        // empty strings.
        output.setValue("BaseSchemaName", baseSchemaName);
        output.setValue("BaseCatalogName", baseCatalogName);
        output.setValue("ColumnName", columnName);
        output.setValue("IsKey", isKey);
        output.setValue("DataTypeName", dataType);
        output.setValue("TableName", tableName);
        output.setValue("Description", description);
        output.setValue("other:filterable", filterable);
        output.setValue("other:filtername", filterName);
        output.setValue("other:internalname", pathInResponse);
        output.setValue("other:aggregate", aggregationTypes);
        output.setValue("IsReadOnly", columnCannotBeSet);
        output.setValue("IsRequired", isRequired);
        output.setValue("other:isSearchFilter", isSearchFilter);
        output.setValue("other:searchwithquotes", searchwithquotes);
        // The boolean is written as the text "true" or "false".
        output.setValue("IsPseudoColumn", isPseudoColumn + "");
        output.setValue("other:mirror", mirror);
        output.setValue("other:insertName", insertName);
        output.setValue("isTimeCheckColumn", isTimeCheckColumn);
        output.setValue("CanOrderTimeCheckColumn", CanOrderTimeCheckColumn);
        output.setValue("other:array", array);
        output.setValue("other:isIntegerArray", isIntegerArray);
        output.setValue("references", references);
        output.setValue("IsStandardColumn", isStandardColumn);
        // orderBy is written only when it is non-null, while fieldId and supportedOperators are
        // written only when they are non-empty.
        if (orderBy != null) {
            output.setValue("other:orderBy", orderBy);
        }
        if (!ConfigUtil.isEmpty(fieldId)) {
            output.setValue("other:id", fieldId);
        }
        if (!ConfigUtil.isEmpty(supportedOperators)) {
            output.setValue("other:supportedoperators", supportedOperators);
        }
        // Commits the values set above as one column row; the next call starts a new row.
        output.commitRow();
    }
}
