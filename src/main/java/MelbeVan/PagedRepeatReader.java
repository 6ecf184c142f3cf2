/*
 * Reads rows from a paged REST API into the engine. open calls initialize, which sets pagination
 * flags, page size, deduplication and the custom-field map, and then calls fetchPage. fetchPage
 * picks the URL and the repeat-element path, writes them into options and runs the executor with
 * this object as the RowHandler. Each record then reaches onRow, which deduplicates it and maps
 * columns on the first record. onRow also filters or fans out rows, fills custom fields and dates,
 * and passes the next-page address to the PageProvider. The nextPageSet flag stops later records
 * from overwriting a next page already reported.
 */
package MelbeVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

public class PagedRepeatReader extends TableReaderBase
  implements DataReader, RowHandler
{
  /**
   * Set in fetchPage; writeAggregates uses it as a prefix, so it must be final before aggregates
   * are written.
   */
  private String repeatElementPath;
  /**
   * Stays null until the first record arrives; it acts as the flag that makes column mapping run
   * only once.
   */
  private HashMap mappedNames = null;
  /**
   * Filled by mapColumns on the first record and then used by mapValues for every record.
   */
  private Hashtable columnLookup = new Hashtable();
  private ZendeskQueryExecutor executor;
  private String nextPage;
  private PageProvider pageProvider;
  private String countColumn;
  private boolean countQuery;
  /**
   * Once true, no later record in this reader replaces the next page already handed to the
   * PageProvider, except the TicketMetrics case in onRow.
   */
  private boolean nextPageSet = false;
  /**
   * For ArticleAttachments, onRow collects records here during the first request, and fetchPage
   * then downloads each one.
   */
  private ArrayList<Row> attachmentRecords = new ArrayList();
  private boolean articleAttachments;
  private boolean attachments = false;
  private boolean ticketMetrics = false;
  private boolean jiraLinks;
  private boolean hasCustomFields;
  private boolean hasPagination;
  private boolean cursorPagination;
  /**
   * Maps a custom field id, taken from a column's "other:id" attribute, to that column's name.
   */
  private Hashtable customFieldNames = new Hashtable();
  /**
   * Ids already delivered during an incremental read of Organizations or Articles; it can be
   * shared between pages through the cache.
   */
  private HashSet<String> seenIds = null;
  private boolean dedupIds = false;
  private ArrayList<String> dateFields = new ArrayList();

  @Override
  public void open(ConnectionProps connectionConfig)
    throws ApiException
  {
    // initialize must run first, because fetchPage depends on the executor, next page and flags it
    // sets.
    this.initialize(connectionConfig);
    this.fetchPage();
  }

  public void initialize(ConnectionProps connectionConfig)
    throws ApiException
  {
    this.configure(connectionConfig);
    this.executor = new ZendeskQueryExecutor();
    // An empty value means this is the first page; later pages carry the address recorded earlier.
    this.nextPage = this.options.get("rows@next");
    this.pageProvider = ((PageProvider)connectionConfig.getObject("PageProvider"));

    this.hasPagination = ConfigUtil.toBoolean(this.engine.get("hasPagination"), true);
    this.cursorPagination = ConfigUtil.toBoolean(this.tableDef.getAttribute("supportCursorPagination"), false);

    // Incremental reads of Organizations and Articles never use cursor pagination, and the next
    // statement turns on id deduplication for those same tables.
    if (this.apiSettings.useIncrementalApi() &&
        (ConfigUtil.equalsIgnoreCase(this.tableName, "Organizations") ||
            ConfigUtil.equalsIgnoreCase(this.tableName, "Articles")))
      this.cursorPagination = false;

    this.dedupIds = ((this.apiSettings.useIncrementalApi()) && (((ConfigUtil.equalsIgnoreCase(this.tableName, "Organizations")) || (ConfigUtil.equalsIgnoreCase(this.tableName, "Articles")))));
    if (this.dedupIds) this.loadIncrementalDedupIds();

    this.hasCustomFields = ConfigUtil.toBoolean(this.tableDef.getAttribute("other:hasCustomFields"), false);
    this.jiraLinks = ConfigUtil.equalsIgnoreCase(this.tableName, "JiraLinks");

    // Defaults to 1000 and is capped at 100 unless the incremental API or search is used; for
    // example, 500 becomes 100. The JiraLinks and ContentTags values below override the cap.
    int pageSize = ConfigUtil.toInt(this.options.get("PageSize"), 1000);
    if ((!this.apiSettings.useIncrementalApi()) && (!this.apiSettings.isSearch())) {
      pageSize = pageSize > 100 ? 100 : pageSize;
    }

    boolean includeDeleted = ConfigUtil.toBoolean(this.options.get("IncludeDeleted"), false);
    this.apiSettings.setIncludeDeleted(includeDeleted);

    boolean contentTags = ConfigUtil.equalsIgnoreCase(this.tableName, "ContentTags");
    this.attachments = ConfigUtil.equalsIgnoreCase(this.tableName, "Attachments");
    this.ticketMetrics = ConfigUtil.equalsIgnoreCase(this.tableName, "TicketMetrics");

    // Calls and TicketEvents can only be read through the incremental API, so any other mode fails
    // before a request is made.
    if ((!this.apiSettings.useIncrementalApi()) &&
        ((ConfigUtil.equalsIgnoreCase(this.tableName, "Calls")) ||
            (ConfigUtil.equalsIgnoreCase(this.tableName, "TicketEvents")))) {
      throw DriverExceptionFactory.dataSourceErrorWithCode(393220,
          Messages.format("This will only work on {0} when authenticated role is admin, and UseIncrementalApi is set to either true or Auto",
              this.tableName), new Object[0]);
    }

    if ((this.ticketMetrics) && (this.apiSettings.useIncrementalApi())) {
      this.options.set("setPushRowIfMissingSubRepeat", "true");
    }

    if (this.jiraLinks)
    {
      pageSize = 1000;
    }
    else if (contentTags)
    {
      pageSize = 30;
    }

    this.apiSettings.setPageSize(pageSize);
    this.apiSettings.setPagination(this.hasPagination);
    this.apiSettings.setCursorPagination(this.cursorPagination);
    this.apiSettings.setNextPage(this.nextPage);
    // Runs last, once configure has loaded the column list it scans.
    this.loadCustomFieldMap();
  }

  // The id set is shared through the cache: the first page starts a new one, later pages reuse it
  private void loadIncrementalDedupIds()
    throws ApiException
  {
    SharedCache cache = ConfigParser.getCache(this.engine);
    // An empty next page starts a fresh set and replaces any set from an earlier read. When the
    // cache has no holder, a new set is used, so deduplication then covers only this reader.
    if (ConfigUtil.isEmpty(this.nextPage)) {
      this.seenIds = new HashSet();
      ConfigParser.DedupHolder holder = new ConfigParser.DedupHolder();
      holder.ids = this.seenIds;
      cache.put("ZendeskIncrementalDedupIds", holder);
    } else {
      ConfigParser.DedupHolder holder = (ConfigParser.DedupHolder)
          cache.get("ZendeskIncrementalDedupIds");
      if (holder != null && holder.ids != null) {
        this.seenIds = (HashSet) holder.ids;
      } else {
        this.seenIds = new HashSet();
      }
    }
  }

  private void loadCustomFieldMap()
  {
    for (ColumnInfo column : this.columns.getAll()) {
      String fieldId = column.getAttribute("other:id");
      // Columns without an id are skipped; when two columns share an id, the later one wins.
      if (!ConfigUtil.isEmpty(fieldId)) {
        this.customFieldNames.put(fieldId, column.getColumnName());
      }
    }
  }

  public void fetchPage()
    throws ApiException
  {
    this.apiSettings.prepare();
    // A preparation error is thrown before any URL is built.
    if (this.apiSettings.getError() != null) {
      throw this.apiSettings.getError();
    }

    boolean searchQuery = this.apiSettings.isSearch();
    boolean helpCenter = this.apiSettings.isHelpCenter();
    String url;

    // In export mode the stored next-page address is used verbatim, ahead of every other rule.
    if ((this.exportMode) && (!ConfigUtil.isEmpty(this.nextPage))) {
      url = this.nextPage;
    }
    // only the first of the "|" separated urls is fetched
    else if ((this.jiraLinks) && (!ConfigUtil.isEmpty(this.nextPage))) {
      url = ConfigUtil.split(this.nextPage, "|")[0];
    }
    else {
      if (ConfigUtil.isEmpty(this.apiSettings.getPath())) {
        // With no API path and no next page, nothing is requested and no rows are produced.
        return;
      }
      // Offset pagination follows the stored full URL. With cursor pagination the base URL plus
      // path is used even when a next page is known.
      if ((!this.cursorPagination) && (this.hasPagination) && (!ConfigUtil.isEmpty(this.nextPage))) {
        url = this.nextPage;
      } else {
        url = this.baseUrl + this.apiSettings.getPath();
      }
    }

    this.repeatElementPath = this.engine.get("repeatelementxpath");
    String subRepeatElement = this.engine.get("subrepeatelement");

    // Tables with custom fields take "results/" for non-help-center search and otherwise the
    // select xpath attribute. Outside select, export and view modes the engine's path is kept,
    // replaced by "results/" only for search.
    if (this.hasCustomFields) {
      if ((searchQuery) && (!helpCenter))
        this.repeatElementPath = "results/";
      else
        this.repeatElementPath = this.tableDef.getAttribute("other:SelectRepeatElementXPath");
    }
    else if ((!this.selectMode) && (!this.exportMode) && (!this.viewMode))
    {
      if ((searchQuery) && (!helpCenter)) {
        this.repeatElementPath = "results/";
      }
    }
    else
    {
      this.repeatElementPath = this.tableDef.getAttribute("other:SelectRepeatElementXPath");
    }

    // A by-id read of Attachments or TicketMetrics drops the sub-repeat element entirely.
    if (((this.attachments) || ConfigUtil.equalsIgnoreCase(this.tableName, "TicketMetrics")) && (this.apiSettings.isById()))
    {
      this.options.remove("subrepeatelement");
      subRepeatElement = "";
    }

    if ((ConfigUtil.equalsIgnoreCase(this.tableName, "ArticleTranslations")) && (helpCenter)) {
      this.repeatElementPath = "articles/translations/";
    } else if ((ConfigUtil.equalsIgnoreCase(this.tableName, "SectionTranslations")) && (helpCenter)) {
      this.repeatElementPath = "sections/translations/";
    } else if ((ConfigUtil.equalsIgnoreCase(this.tableName, "CategoryTranslations")) && (helpCenter)) {
      this.repeatElementPath = "categories/translations/";
    } else {
      boolean identityTable = false;
      if ((ConfigUtil.equalsIgnoreCase(this.tableName, "UserIdentities")) || (ConfigUtil.equalsIgnoreCase(this.tableName, "Sessions"))) {
        identityTable = true;
      }

      // Single-item reads, and by-id reads that are neither lists nor UserIdentities or Sessions,
      // use the single-item xpath: the table attribute first, otherwise the engine value.
      if ((this.apiSettings.isSingle()) || (
        ((this.apiSettings.isById()) && (!this.apiSettings.isList()) && (!identityTable))))
        this.repeatElementPath = ConfigUtil.ifNull(this.tableDef.getAttribute("other:SelectRepeatElementXPathSingle"), this.engine.get("repeatElementXPathSingle"));
    }

    this.countQuery = this.apiSettings.isCountQuery();
    // A count query reads from "/json/" and turns pagination off, so onRow writes the count column
    // instead of running the paginated branch.
    if (this.countQuery) {
      this.hasPagination = false;
      this.countColumn = this.apiSettings.getCountColumn();
      this.repeatElementPath = "/json/";
    }

    // Must follow the path selection above, because the aggregate paths are built from
    // repeatElementPath.
    writeAggregates();
    collectDateFieldNames();
    this.articleAttachments = ConfigUtil.equalsIgnoreCase(this.tableName, "ArticleAttachments");

    this.options.set("requesttype", "get");
    this.options.set("repeatelementxpath", this.repeatElementPath);
    if (!ConfigUtil.isEmpty(subRepeatElement)) {
      // Each ";"-separated entry becomes its own sub-repeat option value.
      for (String element : ConfigUtil.split(subRepeatElement, ";")) {
        this.options.add("subrepeatelement", element);
      }
    }
    this.options.set("url", url);

    // Passing this object as the handler routes each record to onRow; for ArticleAttachments, the
    // loop below reads the records that onRow collected.
    this.engine.execute(this.executor, this.options, this);

    if (this.articleAttachments) {
      // Each attachment triggers a second request to its content URL, whose body is read from the
      // executor's buffer. Each attachment becomes one committed row.
      for (Row attachment : this.attachmentRecords) {
        this.options.set("url", attachment.get("contenturl"));
        this.options.set("isArticleAttachments", "true");
        this.engine.execute(this.executor, this.options, this);
        this.engine.setResponse(new Row(attachment));
        // The body is base64-encoded unless the connection property Base64EncodedResponse is
        // false; it defaults to true.
        if (ConfigUtil.toBoolean(this.context.getConnection().getProperty("Base64EncodedResponse"), true)) {
          this.engine.setValue("AttachmentsResponse",
              ConfigUtil.encodeBytes(this.executor.bodyBuffer.toByteArray()));
        } else {
          this.engine.setValue("AttachmentsResponse", ConfigUtil.fromBytes(this.executor.bodyBuffer.toByteArray()));
        }
        this.engine.commitRow();
      }
    }
  }

  // columns of SQL type DATE (91)
  private void collectDateFieldNames() {
    for (ColumnInfo column : this.columns.getAll())
      if (column.getDataType() == Types.DATE)
        this.dateFields.add(ConfigUtil.ifNull(column.getAttribute("other:filtername"), column.getColumnName()));
  }

  @Override
  public void onRow(Row currentRecord) throws ApiException {
    // skip records already delivered in an earlier page
    if (this.dedupIds) {
      String id = currentRecord.get("id");

      // Records with no id always pass; the first record with a given id is kept and any repeats
      // are dropped.
      if(!ConfigUtil.isEmpty(id)) {
        if(this.seenIds.contains(id))
          return;
        this.seenIds.add(id);
      }
    }

    boolean pushRow = true;
    if (this.mappedNames == null) {
      ConfigParser.mapColumns(currentRecord.getNames(), this.columns, this.context.getConnection(), this.columnLookup);

      // The "other:singleinternalname" attribute is used only for by-id reads of Attachments or
      // TicketMetrics. The last flag is true outside export, select and view modes.
      ConfigParser.mapColumnNames(currentRecord.getNames(), this.columns, !this.attachments && !this.ticketMetrics || !this.apiSettings.isById() ?
          "other:internalname" : "other:singleinternalname",
          !this.exportMode && !this.selectMode && !this.viewMode);

      this.mappedNames = currentRecord.getNames();
    }
    ConfigParser.mapValues(currentRecord.getNames(), currentRecord.getValues(), this.columnLookup);

    // LegacyCustomObjectField records are expanded into one row per field and skip all the other
    // handling, including pagination.
    if (ConfigUtil.equalsIgnoreCase(this.tableName, "LegacyCustomObjectField"))
    {
      writeCustomObjectFields(currentRecord);
    } else {

      if (this.hasPagination) {
        // Incremental reads drop records with status "deleted" unless IncludeDeleted is true.
        if ((this.apiSettings.useIncrementalApi()) && (!ConfigUtil.toBoolean(this.options.get("IncludeDeleted"), false)))
        {
          pushRow = !ConfigUtil.equalsIgnoreCase(currentRecord.get("status"), "deleted");
        }
        // child tables get one row per comma separated value
        if ((ConfigUtil.contains(ZendeskEndpoints.ticketChildTables, this.tableName)) ||
            (ConfigUtil.equalsIgnoreCase("Requests_Collaborators", this.tableName))) {
          // Each listed field that is present and non-empty is split on commas. For example, tag
          // "a,b" commits two rows, (id, a) and (id, b). The source record itself is not
          // committed.
          String[] childFields = { "collaboratorid", "followerId", "followupId", "MacroId",
        		  "SharingAgreementId", "tag", "viaSourceRel", "SatisfactionRatingScore" };
          for (String fieldName : childFields) {
            if ((!ConfigUtil.contains(currentRecord.getColumnNames(), fieldName)) ||
              (ConfigUtil.isEmpty(currentRecord.get(fieldName))))
              continue;
            String[] values = ConfigUtil.split(currentRecord.get(fieldName), ",");
            for (int i = 0; i < values.length; i++) {
              this.engine.setValue("id", currentRecord.get("id"));
              this.engine.setValue(fieldName, values[i]);
              this.engine.commitRow();
            }
          }
          pushRow = false;
        }
        // Custom field values are written under the column name mapped from each id, pairing id i
        // with value i.
        if ((pushRow) && (currentRecord.count("custom_fields_id") > 0) &&
          (this.customFieldNames.size() > 0)) {
          for (int i = 0; i < currentRecord.count("custom_fields_id"); i++) {
            String fieldId = currentRecord.getAt("custom_fields_id", i);
            String fieldValue = currentRecord.getAt("custom_fields_value", i);

            this.engine.setValue((String)this.customFieldNames.get(fieldId), fieldValue);
          }
        }
      }
      else if (this.countQuery) {
        // The count query stores results_count in the configured count column.
        this.engine.setValue(this.countColumn, currentRecord
          .get("results_count"));
      }

      normalizeDates(currentRecord);

      if (ConfigUtil.equalsIgnoreCase(this.tableName, "Bookmarks")) {
        writeTicketId(currentRecord);
      }

      advancePagination(currentRecord);

      if (this.articleAttachments) {
        this.attachmentRecords.add(currentRecord);
      }

      // A TicketMetrics response without an id is not committed, and its rows@next replaces any
      // next page that advancePagination already set.
      if ((this.ticketMetrics) && (ConfigUtil.isEmpty(this.engine.getResponse().get("id"))))
      {
        pushRow = false;
        this.nextPageSet = true;
        this.pageProvider.setNextPage(currentRecord.get("rows@next"));
      }
      // ArticleAttachments rows are committed later in fetchPage, after their content is
      // downloaded.
      if ((pushRow) && (!this.articleAttachments))
        this.engine.commitRow();
    }
  }

  private void writeCustomObjectFields(Row currentRecord)
    throws ApiException
  {
    String required = currentRecord.get("schema_required");
    for (String typeField : currentRecord.getKeys("*_type")) {
      // The field name is the text between "schema_properties_" and "_type"; for example,
      // "schema_properties_color_type" gives "color".
      String fieldName = ConfigUtil.split(ConfigUtil.split(typeField, "schema_properties_")[1], "_type")[0];
      this.engine.setValue("objectname", currentRecord.get("objectname"));
      this.engine.setValue("fieldname", fieldName);
      this.engine.setValue("description", currentRecord.get("schema_properties_" + fieldName + "_description"));
      this.engine.setValue("type", currentRecord.get(typeField));
      // Required is true when the field name appears in the record's schema_required value.
      this.engine.setValue("required", ConfigUtil.toText(ConfigUtil.contains(required, fieldName, false)));
      this.engine.commitRow();
    }
  }

  // drops a trailing "+00:00" offset
  private void normalizeDates(Row currentRecord)
    throws ApiException
  {
    for (String fieldName : this.dateFields) {
      String value = currentRecord.get(fieldName);
      if ((!ConfigUtil.isEmpty(value)) && (ConfigUtil.endsWith(value, "+00:00", false))) {
        value = ConfigUtil.replace(value, "+00:00", "");
      }

      // Each date field is written back even when it is unchanged or empty.
      currentRecord.set(fieldName, value);
    }
  }

  private void advancePagination(Row currentRecord)
    throws ApiException
  {
    // Export mode takes lco_next_page from the first record and skips every other rule.
    if ((this.exportMode) && (!this.nextPageSet))
    {
      this.pageProvider.setNextPage(currentRecord
        .get("lco_next_page"));
      this.nextPageSet = true;
      return;
    }

    // Offset pagination reports next_page_full_url unless the end-of-stream flag is true. It
    // returns either way, so the checks below never run in this mode.
    if ((!this.cursorPagination) && (this.hasPagination) && (!this.nextPageSet))
    {
      if (!ConfigUtil.toBoolean(currentRecord.get("@interal_endofstream"), false)) {
        this.pageProvider.setNextPage(currentRecord.get("next_page_full_url"));
        this.nextPageSet = true;
      }

      return;
    }

    // Calls reports rows@next only when results_count is above zero.
    if ((!this.nextPageSet) && (ConfigUtil.equalsIgnoreCase(this.tableName, "Calls")) &&
        (ConfigUtil.toInt(currentRecord.get("results_count"), 0) > 0))
    {
      this.pageProvider.setNextPage(currentRecord.get("rows@next"));
      this.nextPageSet = true;
    }

    String endOfStream = currentRecord.get("@interal_endofstream");
    // The generic rule reports rows@next only when an end-of-stream value is present and false,
    // and never for TicketMetricEvents.
    if ((!this.nextPageSet) &&
        (!ConfigUtil.isEmpty(endOfStream)) &&
        (!ConfigUtil.equalsIgnoreCase(this.tableName, "TicketMetricEvents")) &&
        (!ConfigUtil.toBoolean(currentRecord.get("@interal_endofstream"), false)) &&
        (!ConfigUtil.isEmpty(currentRecord
                 .get("rows@next"))))
    {
      this.pageProvider.setNextPage(currentRecord.get("rows@next"));
      this.nextPageSet = true;
    }

    boolean hasMore = ConfigUtil.toBoolean(currentRecord.get("has_more"), false);
    // This branch does not set nextPageSet, so each later record with has_more true reports again.
    // In every case rows@next is cleared on the record.
    if ((hasMore) && (!this.nextPageSet)) {
      this.pageProvider.setNextPage(currentRecord.get("rows@next"));
      currentRecord.set("rows@next", null);
    }
    if (!hasMore) {
      currentRecord.set("rows@next", null);
    }
  }

  private void writeTicketId(Row currentRecord) throws ApiException
  {
    String ticketJson = currentRecord.get("ticket");
    if (ConfigUtil.isEmpty(ticketJson)) {
      return;
    }

    JsonPathBuilder pathBuilder = new JsonPathBuilder();
    pathBuilder.setJson(ticketJson);
    // The ticket JSON is queried at /json/id, and the result becomes TicketId.
    pathBuilder.setPath("/json/id");

    this.engine.setValue("TicketId", pathBuilder.getValue());
  }

  private void writeAggregates() throws ApiException {
    // Counts only columns that have an aggregate, so the indexes stay dense: aggregates on columns
    // 0 and 3 go to slots 0 and 1.
    int i = 0;
    for (int j = 0; j < this.columns.count(); j++) {
      ColumnInfo column = this.columns.get(j);
      if (ConfigUtil.isEmpty(column.getAttribute("other:aggregate")))
        continue;
      String aggregatePath = this.repeatElementPath + column
        .getAttribute("other:aggregate");
      this.options.setAt("aggregatexpaths", aggregatePath, i);

      String name = ConfigUtil.ifNull(column
        .getAttribute("other:internalname"), column
        .getColumnName());
      this.options.setAt("aggregatenames", name, i);

      i++;
    }
  }

  @Override
  public String getMessage()
  {
    return "";
  }
}
