/*
 * Evaluates a five-part function that returns a timestamp built from year, month, day, hour and
 * minute, with seconds fixed at zero. Each operand is first converted to int and then
 * range-checked, and a failure at either step raises an error naming that part.
 */
package MelbeVan;

import java.sql.Types;

/*
 * Specific class for smalldatetimefromparts() function.
 */
public class SmallDateTimeFromPartsFunction extends ScalarFunction {
	
	public SmallDateTimeFromPartsFunction() {
		super("SMALLDATETIMEFROMPARTS", Types.TIMESTAMP, 5, 5);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] operands) throws Exception  {
		checkArguments(operands);
		int year, month, day, hour, minute;

		// A conversion failure of any kind is replaced by the part-specific message, so the
		// original exception is not propagated.
		try  {
			year = ValueConverter.toInt(operands[0], 0);
		}
		catch (Exception ex)  {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Year is not a valid value."));
		}
		try  {
			month = ValueConverter.toInt(operands[1], 0);
		}
		catch (Exception ex)  {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Month is not a valid value."));
		}
		try  {
			day = ValueConverter.toInt(operands[2], 0);
		}
		catch (Exception ex)  {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Day is not a valid value."));
		}
		try  {
			hour = ValueConverter.toInt(operands[3], 0);
		}
		catch (Exception ex)  {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Hour is not a valid value."));
		}
		try  {
			minute = ValueConverter.toInt(operands[4], 0);
		}
		catch (Exception ex)  {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Minutes is not a valid value."));
		}
		//yr
		if(year < 0) {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Year is not a valid value."));
		}
		//month
		if(month < 1 || month > 12){
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Month is not a valid value."));
		}
		//day
		if(day < 1 || day > 31){
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Day is not a valid value."));
		}
		//Hour
		if(hour < 0 || hour > 23){
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Hour is not a valid value."));
		}
		//minute
		if(minute < 0 || minute > 59){
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Minutes is not a valid value."));
		}
		return new DateTimeValue(year, month, day, hour, minute, 0);
	}
}
