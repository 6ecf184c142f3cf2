/*
 * Supplies two-column composite keys for six tables, matched case-insensitively by the query
 * block's table name. Every other table falls back to the inherited default.
 */
package MelbeVan;

/**
 * 
 * Key columns per table
 */

public class KeyColumnProvider extends DefaultKeyColumns
{

    @Override
    public MutableList<Expression> getKeyColumns(TableSchema schema, QueryContext context,
            QueryNode node) throws Exception
    {
        // Only the block's table name picks the branch; the schema and context matter only in the
        // inherited fallback.
        QueryBlock block=node.getBlock();
        
        if (ConfigUtil.equalsIgnoreCase(block.getTableName(),"SectionTranslations")) {
            // Each branch builds a new list, so a caller changing the result does not affect later
            // calls. Columns appear in the order added.
            MutableList<Expression> keys=new MutableList<Expression>();
            keys.add(new ColumnRef("sectionid"));
            keys.add(new ColumnRef("locale"));
            return keys;
        } else if (ConfigUtil.equalsIgnoreCase(block.getTableName(),"ArticleTranslations")) {
            MutableList<Expression> keys=new MutableList<Expression>();
            keys.add(new ColumnRef("articleid"));
            keys.add(new ColumnRef("locale"));
            return keys;
        } else if (ConfigUtil.equalsIgnoreCase(block.getTableName(),"CategoryTranslations")) {
            MutableList<Expression> keys=new MutableList<Expression>();
            keys.add(new ColumnRef("categoryid"));
            keys.add(new ColumnRef("locale"));
            return keys;
        } else if (ConfigUtil.equalsIgnoreCase(block.getTableName(),"UserIdentities")) {
            MutableList<Expression> keys=new MutableList<Expression>();
            keys.add(new ColumnRef("id"));
            keys.add(new ColumnRef("userid"));
            return keys;
        } else if (ConfigUtil.equalsIgnoreCase(block.getTableName(),"Holidays")) {
            MutableList<Expression> keys=new MutableList<Expression>();
            keys.add(new ColumnRef("id"));
            keys.add(new ColumnRef("scheduleid"));
            return keys;
        } else if (ConfigUtil.equalsIgnoreCase(block.getTableName(),"CustomObjectFields")) {
            MutableList<Expression> keys=new MutableList<Expression>();
            keys.add(new ColumnRef("ParentKey"));
            keys.add(new ColumnRef("Key"));
            return keys;  
        } else {
            // Tables not named above get the key columns that the inherited default computes.
            return super.getKeyColumns(schema,context,node);
        }
    }

}
