package MelbeVan;

import java.sql.Types;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The request planner of a table read (a reader's apiSettings). From the table, the values its query gives
 * some columns and the connection it picks one form: a custom view's execution; the incremental export; the
 * path of ZendeskEndpoints whose {placeholders} those values fill best (by id when it takes the id, show_many for
 * several ids); else the search export, with the values of filterable text columns as search terms; or a count of
 * the search.
 * {@link #prepare()} then writes the path of one page with its paging parameters.
 */
class Request {
    /**
     * Matches a {name} placeholder, with the name in group 1. For example, "/x/{id}.json" gives
     * "id". Names are looked up in lower case.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");
    private final TableSchema table;
    private final String tableName;
    private final OperationType operation;
    private final Hashtable<String, ParameterValue> parameters = new Hashtable<>();
    private final StringBuilder query = new StringBuilder();
    private String endpoint;
    private boolean incremental, search, count;
    private ApiException error;
    private String path;
    private int pageSize;
    private boolean pagination = true, cursorPagination;
    private String nextPage;

    /** countOnly: only the number of rows is asked (a search count, where the table is searched). */
    Request(TableSchema table, boolean countOnly) throws ApiException {
        this.table = table;
        this.tableName = table.getName();
        this.operation = OperationType.SELECT;
        String name = table.getName(), searchType = table.getAttribute("other:searchType");
        // Keys are lowercased so that placeholders match regardless of case. The values stay
        // exactly as the criteria give them.
        for (String column : table.criteria.getColumnNames())
            parameters.put(column.toLowerCase(), new ParameterValue(table.criteria.get(column)));
        // A custom view wins over every other form. The early return leaves incremental, search
        // and count false, so the view's path is still paged.
        if (ConfigUtil.toBoolean(table.getAttribute("other:isCustomTicketView"), false)) {
            endpoint = "/api/v2/views/" + table.getAttribute("other:CustomTicketViewId") + "/execute.json";
            return;
        }
        boolean searchable = !ConfigUtil.isEmpty(searchType) && ConfigUtil.toBoolean(table.getAttribute("other:hasCustomFields"), false);
        IncrementalApiSettings settings = ZendeskEndpoints.getIncrementalApiSettings(table.getConnection());
        // An id criterion rules out the incremental export, because the record is then read
        // through a path that takes the id.
        incremental = settings != null && settings.enabled && !parameters.containsKey("id")
                && ConfigUtil.toBoolean(table.getAttribute("isIncrementalAPISupportedTable"), false);
        // the search count has no deleted records: not taken where the rows read include them
        if (countOnly && searchable && !(incremental && ConfigUtil.toBoolean(table.getConnection().getProperty("IncludeDeleted"), false))) {
            incremental = false;
            count = true;
            endpoint = "/api/v2/search/count";
            searchParameters(searchType);
            return;
        }
        if (incremental) {
            endpoint = ZendeskEndpoints.getIncrementalPath(name);
            return;
        }
        // A path is chosen only when every one of its placeholders has a value. The path with the
        // most placeholders wins, and ties keep the earlier path, so "{a}/{id}" beats "{a}". With
        // several ids, a path that takes {id} is chosen only if it is a show_many path.
        for (String e : ZendeskEndpoints.getEndpointsWithParams(name, OperationType.SELECT, severalIds(), parameters))
            if (fills(e) && (!severalIds() || !e.contains("{id}") || e.contains("show_many")) && (endpoint == null || placeholders(e) > placeholders(endpoint)))
                endpoint = e;
        if (ConfigUtil.toBoolean(table.getAttribute("other:isLegacyCustomObject"), false) && !isById())
            param("type", searchType);
        // The type parameter above is already in the query, so the search terms follow it.
        if (ConfigUtil.isEmpty(endpoint) && searchable) {
            search = true;
            endpoint = "/api/v2/search/export";
            searchParameters(searchType);
        } else if (ConfigUtil.isEmpty(endpoint)) {
            // When no listed path has a placeholder, the message names "its parent" instead.
            error = DriverExceptionFactory.dataSourceError("The table {0} cannot be read without a value for {1}.", name,
                ConfigUtil.ifNull(firstPlaceholder(name), "its parent"));
        }
    }

    /** A write on a table: the path ZendeskEndpoints gives the operation, with the {name} parameters filled. */
    Request(String table, OperationType operation) {
        // parameters starts empty. getParameters returns this same table, so entries added there
        // are what prepare fills the path with.
        this.table = null;
        this.tableName = table;
        this.operation = operation;
    }

    /** The search query: the object type, and a term for each value given a filterable text column (a list column is left to the WHERE). */
    private void searchParameters(String searchType) {
        StringBuilder terms = new StringBuilder("type:" + searchType);
        for (ColumnInfo column : table.getColumns()) {
            String value = table.criteria.get(column.getColumnName()), term = column.getAttribute("other:filtername");
            if (value != null && column.getDataType() == Types.VARCHAR && !ConfigUtil.isEmpty(term)
                    && ConfigUtil.toBoolean(column.getAttribute("other:filterable"), false) && !ConfigUtil.toBoolean(column.getAttribute("other:array"), false))
                terms.append(' ').append(term).append(':').append(value.contains(" ") ? "\"" + value + "\"" : value);
        }
        param("query", terms);
        param("filter[type]", searchType);
    }

    /** The id parameter holds several ids (an IN list): the paths of several records (show_many, destroy_many) are taken. */
    private boolean severalIds() {
        // The id criterion holds several ids when pushed ids were joined by commas, as in "1,2,3".
        return parameters.containsKey("id") && ConfigUtil.contains(parameters.get("id").getValue(), ",", false);
    }

    /**
     * Every placeholder needs a parameter, so a path without placeholders always fills.
     */
    private boolean fills(String endpoint) {
        Matcher m = PLACEHOLDER.matcher(endpoint);
        while (m.find())
            if (!parameters.containsKey(m.group(1).toLowerCase()))
                return false;
        return true;
    }

    private static int placeholders(String endpoint) {
        return (int) PLACEHOLDER.matcher(endpoint).results().count();
    }

    /**
     * The first placeholder of the first listed path that has one. It is used only to name the
     * missing value in the error.
     */
    private String firstPlaceholder(String name) throws ApiException {
        for (String e : ZendeskEndpoints.getEndpoints(name, OperationType.SELECT, false)) {
            Matcher m = PLACEHOLDER.matcher(e);
            if (m.find())
                return m.group(1);
        }
        return null;
    }

    /**
     * Both the name and the value are URL-encoded, so "page[size]" goes out with its brackets
     * encoded. "&" is written only between pairs.
     */
    private void param(String name, Object value) {
        query.append(query.length() > 0 ? "&" : "").append(ConfigUtil.urlEncode(name)).append('=')
            .append(ConfigUtil.urlEncode(String.valueOf(value)));
    }

    /** Writes the path of the page (the endpoint filled, its parameters and the paging ones), or of the write. */
    public void prepare() throws ApiException {
        // A write takes the first path given. Its placeholders are replaced case-insensitively by
        // the encoded parameter values.
        if (operation != OperationType.SELECT) {
            String[] paths = ZendeskEndpoints.getEndpointsWithParams(tableName, operation, severalIds(), parameters);
            if (paths.length == 0)
                throw DriverExceptionFactory.dataSourceErrorWithCode(393220, "The table {0} does not support {1}.", tableName, operation);
            path = paths[0];
            for (java.util.Map.Entry<String, ParameterValue> p : parameters.entrySet())
                path = ConfigUtil.replaceIgnoreCase(path, "{" + p.getKey() + "}", ConfigUtil.urlEncode(p.getValue().getValue()));
            return;
        }
        // A planning error leaves path null.
        if (error != null)
            return;
        Matcher m = PLACEHOLDER.matcher(endpoint);
        StringBuffer filled = new StringBuffer();
        while (m.find())
            m.appendReplacement(filled, Matcher.quoteReplacement(
                ConfigUtil.urlEncode(parameters.get(m.group(1).toLowerCase()).getValue())));
        m.appendTail(filled);
        // The query's length before the paging parameters are added. It is restored at the end, so
        // prepare can run once per page without repeating them.
        int base = query.length();
        // A by-id read and a count are single responses, so they are not paged.
        if (pagination && !isById() && !count) {
            if (incremental)
                param(ConfigUtil.isEmpty(nextPage) ? "start_time" : "cursor", ConfigUtil.ifNull(nextPage, "0"));
            if (cursorPagination && !incremental) {
                param("page[size]", pageSize);
                if (!ConfigUtil.isEmpty(nextPage))
                    param("page[after]", nextPage);
            } else {
                param("per_page", pageSize);
            }
        }
        // Uses "&" when the endpoint already carries a query string. For example, "/x.json?a=1"
        // with per_page=100 becomes "/x.json?a=1&per_page=100".
        path = filled + (query.length() == 0 ? "" : (filled.indexOf("?") < 0 ? "?" : "&") + query);
        query.setLength(base);
    }

    public ApiException getError() {
        return error;
    }

    public String getPath() {
        return path;
    }

    public Hashtable<String, ParameterValue> getParameters() {
        return parameters;
    }

    public boolean useIncrementalApi() {
        return incremental;
    }

    public boolean isSearch() {
        return search;
    }

    public boolean isHelpCenter() {
        return endpoint != null && (endpoint.startsWith("/api/v2/help_center") || endpoint.startsWith("/api/v2/guide"));
    }

    /** The path takes the record's id. */
    public boolean isById() {
        return endpoint != null && endpoint.contains("{id}");
    }

    /** The path gives one record. */
    public boolean isSingle() {
        // A show_many path takes {id} but still returns a list.
        return isById() && !isList();
    }

    /** The path gives a list even by id (several ids). */
    public boolean isList() {
        return endpoint != null && endpoint.contains("show_many");
    }

    public boolean isCountQuery() {
        return count;
    }

    /** The row value the count goes to. */
    public String getCountColumn() {
        return "count";
    }

    /** Deleted records: the reader drops them from the incremental export unless included; other paths give none. */
    public void setIncludeDeleted(boolean includeDeleted) {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }

    public void setCursorPagination(boolean cursorPagination) {
        this.cursorPagination = cursorPagination;
    }

    /** The cursor of the next page (a page URL is read by the reader itself). */
    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
}
