/*
 * Returns the evaluation context's current row number, ignoring its optional argument, and reports
 * itself as not streamable.
 */
package MelbeVan;

import java.sql.Types;

public class RowNumberFunction extends ScalarFunction 
{

    public RowNumberFunction()
    {
        super("_ROW_NUMBER_",Types.INTEGER,0,1);
    }
    
    @Override
    public Object evaluate(EvaluationContext context, Object[] values) throws Exception
    {
        return context.getRowNumber();
    }
    
    @Override
    public boolean isStreamable()
    {
        return false;
    }

}
