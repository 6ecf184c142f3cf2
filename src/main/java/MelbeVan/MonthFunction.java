/*
 * Implements MONTH with exactly one argument. It returns null for a null input and otherwise
 * converts the argument to a date value and returns its month as an integer.
 */
package MelbeVan;

import java.sql.Types;

/**
 * MONTH function.
 */
public class MonthFunction extends ScalarFunction {

    public MonthFunction() {
        super("MONTH", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] values)
        throws Exception {

        checkArguments(values);
        if (isNull(values[0]))
            return null;
        DateTimeValue dt = ValueConverter.toDate(values[0], 
                new DateTimeValue());
        return dt.getMonth();
    }
}
