package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a FROM item: a table's from the current database's metadata (a temporary table's, Name#TEMP, from
 * its rows), a derived table's from the output names of its query (the left side of a union); as references qualified
 * by the item's name when asked.
 */
final class NameResolver {
    private final QueryContext context;
    private final boolean qualify;

    NameResolver(QueryContext context, boolean qualify) {
        this.context = context;
        this.qualify = qualify;
    }

    public MutableList<ColumnExpression> columns(QueryBlock block) throws Exception {
        List<String> names = new ArrayList<>();
        if (block.isSubquery()) {
            SelectNode s = block.getSelect();
            while (s instanceof UnionNode)
                s = ((UnionNode) s).getLeft();
            for (ColumnExpression c : s.getColumns())
                names.add(c.getName());
        } else if (!block.isLeaf()) {
            if (context == null || context.getDatabase() == null)
                throw new SqlException(1046, "No database selected");
            MetadataProvider fields = context.getDatabase().getFields();
            if (ConfigUtil.endsWith(block.getTableName(), "#TEMP", true)) {
                names.addAll(TempTableReader.read(context.getDatabase().open().getConnection(), block.getTableName()).names);
                if (names.isEmpty()) // no row names a column
                    throw new SqlException(1105, Messages.format("The temporary table '{0}' has no rows.", block.getTableName()));
            } else
                for (ColumnInfo c : fields.getTables(fields.getCatalog(), fields.getSchema(), block.getTableName()))
                    names.add(c.getColumnName());
        }
        MutableList<ColumnExpression> refs = new MutableList<>();
        for (String name : names)
            refs.add(qualify && block.getName() != null ? new ColumnRef(QueryBlock.named(block.getName()).build(), name)
                : new ColumnRef(name));
        return refs;
    }

    /** The columns of every FROM item of a query, through its joins and parenthesised joins. */
    public MutableList<ColumnExpression> columns(SelectNode select) throws Exception {
        MutableList<QueryBlock> items = new MutableList<>();
        for (QueryBlock b : select.getTables())
            StarExpander.items(b, items);
        MutableList<ColumnExpression> all = new MutableList<>();
        for (QueryBlock b : items)
            all.addAll(columns(b));
        return all;
    }
}
