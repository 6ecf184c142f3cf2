/*
 * Builds a date from a year and a 1-based day of that year, returning null for null or
 * out-of-range input, including a day past 9999-12-31.
 */
package MelbeVan;

import java.sql.Types;

/**
 * MakeDate function.
 * 
 */
public class MakeDateFunction extends ScalarFunction {

	/**
	 * Ctor.
	 */
	public MakeDateFunction() {
		super("MAKEDATE", Types.DATE, 2, 2);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
		// check cardinality
		checkArguments(args);

		// check nulls
		if (isNull(args[0]) || isNull(args[1]))
			return null;

		// check integer values

		int year = ConfigUtil.toInt(args[0] + "", -1);
		int day = ConfigUtil.toInt(args[1] + "", -1);

		if ((day < 1) || (year < 0) || (year > 9999))
			return null;

		// Two-digit years pivot at 70: 24 becomes 2024 and 85 becomes 1985. For example,
		// MAKEDATE(24, 32) adds 31 days to January 1, giving February 1, 2024.
		if (year < 70)
			year = year + 2000;

		if ((year < 100) && (year >= 70))
			year = year + 1900;

		DateTimeValue maxd = new DateTimeValue(9999, 12, 31);

		DateTimeValue value = new DateTimeValue(year, 1, 1);

		day = day - 1;
		
		if (day > maxd.daysBetween(value, 0) )
			return null;

		value.addDays(day);
		return value;
	}
}
