/*
 * Implements STRING_COMPARE by passing both values as strings to ConfigUtil.compare, with nulls
 * ordered after every non-null value.
 */
package MelbeVan;

import java.sql.Types;

// STRING_COMPARE(str1, str2[, ignore_case])
// ignore_case is case sensitive by default
public class StringCompareFunction extends ScalarFunction
{
	public StringCompareFunction()
	{
			super("STRING_COMPARE", Types.INTEGER, 2, 3);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception
	{
		boolean ignoreCase = false;
		if (args.length > 2)
		{
			// The optional third argument is read as a boolean, with false as the fallback passed
			// to ConfigUtil.toBoolean.
			ignoreCase = ConfigUtil.toBoolean(ValueConverter.asString(args[2], null), false);
		}

		// Two nulls compare equal (0). A null first value gives 1, and a null second value gives
		// -1.
		if (isNull(args[0]))
		{
			if(isNull(args[1]))
			{
				return 0;
			}
			return 1;
		}
		if(isNull(args[1]))
		{
			return -1;
		}

		if (ignoreCase)
		{
			return ConfigUtil.compare(ValueConverter.asString(args[0], ""), ValueConverter.asString(args[1], ""), true);
		} else
		{
			return ConfigUtil.compare(ValueConverter.asString(args[0], ""), ValueConverter.asString(args[1], ""), false);
		}
	}
}
