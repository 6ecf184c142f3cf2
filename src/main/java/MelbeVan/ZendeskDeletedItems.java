package MelbeVan;

public class ZendeskDeletedItems extends RestOperation implements DataFetcher, RowCallback {

  private boolean hasTickets;
  private boolean hasUsers;
  private String idField;

  @Override
  public void fetch(ConnectionProps props) throws OAuthException {
    init(props);

    int pageSize = StringUtil.toInt(this.props.get("Pagesize"), 100);
    if (pageSize > 100) {
      pageSize = 100;
    }

    hasTickets = StringUtil.containsIgnoreCase(tableName, "Tickets");
    hasUsers = StringUtil.containsIgnoreCase(tableName, "Users");
    boolean supportsGetDeleted = StringUtil.toBoolean(otherProps.get("other:supportsgetdeleted"), false);

    if (!supportsGetDeleted && !hasTickets && !hasUsers) {
      return;
    }

    String streamName = hasUsers ? "deleted_users" : "deleted_tickets";

    String initialUrl = StringUtil.isEmpty(session.getState("rows@next")) ? baseUrl + "/api/v2/" + streamName
        + ".json?page=1&per_page=" + pageSize : session
        .getState("rows@next");

    this.props.set("requesttype", "get");
    this.props.set("repeatelementxpath", "/json/" + streamName + "/");
    this.props.set("url", initialUrl);
    this.props.set("isGetDeleted", "true");
    if (StringUtil.containsIgnoreCase(tableName, "TicketMetrics")) {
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
  public void processRow(ResultRow row) throws OAuthException {
    String id = row.get("id");

    session.setColumn("deleteby", idField);
    session.setColumn(idField, id);
    session.commitRow();
  }

  private String idFieldName() throws OAuthException {
    if (hasUsers || hasTickets) {
      return "Id";
    }
    return "TicketId";
  }

}
