/*
 * Implements SPLIT(value, delimiter, index). A positive index is one-based and a negative index
 * counts from the end. The result is null for any null argument, an empty delimiter or an index
 * out of range.
 */
package MelbeVan;

import java.sql.Types;

/**
 * SPLIT  function.
 */

public class SplitFunction extends ScalarFunction
{

    public SplitFunction()
    {
        super("SPLIT",Types.VARCHAR,3,3);
    }
    
    @Override
    public Object evaluate(EvaluationContext context, Object[] values) 
                   throws Exception
    {
        checkArguments(values);
        if (isNull(values[0]) || isNull(values[1]) || isNull(values[2])) {
            return null;
        }
        String val=ValueConverter.asString(values[0],null);
        String delim=ValueConverter.asString(values[1],null);
        if (ConfigUtil.isEmpty(delim)) {
            return null;
        }
        int itemNum=ValueConverter.toInt(values[2],1);
        // Only the delimiter's first character is used for splitting.
        String[] items=ConfigUtil.split(
                val,delim.charAt(0));
        // Need to handle negative indices
        if (itemNum < 0) {
            // With items a,b,c: -1 becomes 2 and gives c, 2 becomes 1 and gives b, and 0 becomes
            // -1 and gives null.
            itemNum=items.length+itemNum;
        } else {
            itemNum--;  // SPLIT is one based
        }
        if (itemNum >= 0 && itemNum < items.length) {
            return items[itemNum];
        }
        return null;
    }
}
