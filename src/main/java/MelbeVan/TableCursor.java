package MelbeVan;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.DateTimeException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;

/**
 * The rows of one table, read from the Zendesk account at the first {@link #next()}: page after page, each
 * page by a new PagedRepeatReader, while the page read gives a next one. A table that needs a parent's id its
 * query does not give is read once for each row of the parent RelatedResourceLinker names. Values come typed
 * by their column's type.
 */
class TableCursor implements RowStream, PageProvider {
    private final TableSchema table;
    private final Row settings;
    private final boolean countOnly;
    private final ArrayList<Row> rows = new ArrayList<>();
    private String nextPage;
    private int size;
    private int current = -1;
    private boolean read;

    /** settings: the request properties of the table's connection; countOnly: only the number of rows is read. */
    TableCursor(TableSchema table, Row settings, boolean countOnly) {
        this.table = table;
        this.settings = settings;
        this.countOnly = countOnly;
    }

    @Override
    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    @Override
    public boolean next() throws Exception {
        if (!read) {
            read = true;
            readLinked();
        }
        // current starts at -1, so the first call moves to row 0; past the last row every call
        // returns false.
        return ++current < size;
    }

    /** Reads the table, or, when it has no request without a parent's id, the table for each row of its parent. */
    private void readLinked() throws Exception {
        ZendeskConnection connection = table.getConnection();
        RelatedResourceLinker linker = new RelatedResourceLinker(connection, connection);
        linker.criteria = table.criteria;
        // Parent links are looked up only when a request for the table reports an error and the
        // linker links parents; otherwise the table is read directly.
        ArrayList<ParentLinkProvider.ParentLink> links = new Request(table, countOnly).getError() == null || !linker.linkParents
            ? new ArrayList<>() : linker.getParentLinks(table.getName());
        if (links.isEmpty()) {
            readPages();
            return;
        }
        // Only the first parent link is used.
        ParentLinkProvider.ParentLink link = links.get(0);
        TableSchema parent = TableSchema.load(connection, link.parentTable);
        if (parent == null)
            throw new SqlException(1146, Messages.format("Table '{0}' doesn't exist", link.parentTable));
        // The parent is read in full, not as a count, since each row's id is needed.
        TableCursor parentRows = new TableCursor(parent, settings, false);
        while (parentRows.next()) {
            Row parentRow = parentRows.rows.get(parentRows.current);
            // This writes into the table's own criteria, so the last parent's value stays set
            // after the read.
            table.criteria.set(link.column, parentRow.get(link.parentColumn));
            // Marks where this parent's rows start, so that only they get its id.
            int first = rows.size();
            readPages();
            // A row that already names the column keeps its own value.
            for (Row row : rows.subList(first, rows.size()))
                if (!row.has(link.column))
                    row.set(link.column, parentRow.get(link.parentColumn));
        }
    }

    /** Reads the pages of the table for its criteria. */
    private void readPages() throws Exception {
        Request request = new Request(table, countOnly);
        SharedCache cache = new SharedCache();
        String page = null;
        do {
            // Each page gets a fresh copy of the settings, with the next-page token in
            // "rows@next".
            Row input = new Row(settings);
            if (page != null)
                input.set("rows@next", page);
            ConnectionProps props = new ConnectionProps(table.getConnection(), input, rows::add);
            props.setObject("TableSchema", table);
            props.setObject("Request", request);
            props.setObject("PageProvider", this);
            props.setObject("SharedCache", cache);
            // Reset before each page: a page that gives no next page ends the loop instead of
            // reading the last token again.
            nextPage = null;
            new PagedRepeatReader().open(props);
            page = nextPage;
        } while (!ConfigUtil.isEmpty(page));
        // For a count the first row holds the count and is removed, so with parents the counts add
        // up: 3 and 5 give a size of 8. An empty result adds 0.
        size = request.isCountQuery() ? size + (rows.isEmpty() ? 0 : ConfigUtil.toInt(rows.remove(0).get(request.getCountColumn()), 0)) : rows.size();
    }

    @Override
    public Object getObject(int column) throws Exception {
        return getValueAs(column, table.getColumns()[column].getDataType());
    }

    @Override
    public Object getValueAs(int column, int type) throws Exception {
        // A count leaves no rows to read, so its values, like those of a row past the list, come
        // back null.
        String text = current < rows.size() ? rows.get(current).get(table.getColumns()[column].getColumnName()) : null;
        if (text == null)
            return null;
        switch (type) {
            case Types.BIGINT:
            case Types.INTEGER:
                // Parsed through BigDecimal, so "1e3" gives 1000 and "12.7" gives 12.
                return new BigDecimal(text).longValue();
            case Types.DECIMAL:
                return new BigDecimal(text);
            case Types.DOUBLE:
                return Double.valueOf(text);
            case Types.BOOLEAN:
                // Only "true", in any case, is true; any other text is false.
                return Boolean.valueOf(text);
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIME:
                try {
                    // A value with an offset is moved to UTC: 10:00+02:00 becomes 08:00.
                    return new DateTimeValue(OffsetDateTime.parse(text).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime());
                } catch (DateTimeException e) {
                    return ValueConverter.toDate(text, null);
                }
            default:
                return text;
        }
    }

    @Override
    public void close() {
        // Frees the rows; size and current keep their values.
        rows.clear();
    }
}
