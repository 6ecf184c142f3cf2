package MelbeVan;

import java.util.ArrayList;

/**
 * Says which parent table a child table is read through when its query gives no parent id: the child is
 * then read once for each of the parent's rows (see {@link TableCursor}).
 */
abstract class ParentLinkProvider {
    protected final ConnectorSettings config;
    /** Whether the reader asks for parent links. */
    protected boolean linkParents;
    /** The values the query gives the child's columns. */
    protected Row criteria = new Row();

    protected ParentLinkProvider(Configurable model, ConnectorSettings config) {
        this.config = config;
    }

    public abstract ArrayList<ParentLink> getParentLinks(String resourceName) throws ApiException;

    /** The child's column that takes the value of the parent table's column (the parent's columns it follows are not read). */
    static class ParentLink {
        final String column;
        final String parentTable;
        final String parentColumn;

        ParentLink(String column, String parentTable, String parentColumn) {
            this.column = column;
            this.parentTable = parentTable;
            this.parentColumn = parentColumn;
        }

        ParentLink(String column, String parentTable, String parentColumn, String[] parentColumns) {
            this(column, parentTable, parentColumn);
        }
    }
}
