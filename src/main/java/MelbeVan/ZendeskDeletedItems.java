package MelbeVan;

public class ZendeskDeletedItems extends RestOperation implements StoredProcedure {

  private boolean hasTickets;
  private boolean hasUsers;
  private String idField;

  @Override
  public void execute(ConnectionProps props) throws ApiException {
    init(props);

    // Defaults to 100 and is capped at 100; smaller values pass through unchanged.
    int pageSize = ConfigUtil.toInt(this.props.get("Pagesize"), 100);
    if (pageSize > 100) {
      pageSize = 100;
    }

    hasTickets = ConfigUtil.contains(tableName, "Tickets", true);
    hasUsers = ConfigUtil.contains(tableName, "Users", true);
    boolean supportsGetDeleted = ConfigUtil.toBoolean(otherProps.get("other:supportsgetdeleted"), false);

    // Returns without a request unless the flag is set or the table name contains Tickets or
    // Users.
    if (!supportsGetDeleted && !hasTickets && !hasUsers) {
      return;
    }

    // Users wins when both names match; the flag alone selects deleted_tickets.
    String streamName = hasUsers ? "deleted_users" : "deleted_tickets";

    // A stored next-page URL takes priority, so paging resumes where it stopped.
    String initialUrl = ConfigUtil.isEmpty(session.get("rows@next")) ? baseUrl + "/api/v2/" + streamName
        + ".json?page=1&per_page=" + pageSize : session
        .get("rows@next");

    this.props.set("requesttype", "get");
    this.props.set("repeatelementxpath", "/json/" + streamName + "/");
    this.props.set("url", initialUrl);
    this.props.set("isGetDeleted", "true");
    if (ConfigUtil.contains(tableName, "TicketMetrics", true)) {
      this.props.set("setPushRowIfMissingSubRepeat", "true");
    }

    idField = idFieldName();

    session.execute(new ZendeskQueryExecutor(), this.props, this);
  }

  @Override
  public String getName() {
    return "";
  }

  @Override
  public void processRow(Row row) throws ApiException {
    String id = row.get("id");

    session.setValue("deleteby", idField);
    session.setValue(idField, id);
    session.commitRow();
  }

  private String idFieldName() throws ApiException {
    // "TicketId" is reached only when the flag alone triggered the run.
    if (hasUsers || hasTickets) {
      return "Id";
    }
    return "TicketId";
  }

}
