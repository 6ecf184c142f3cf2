/*
 * Returns the sine of its single argument, taken in radians, as a double, or null when the
 * argument is null.
 */
package MelbeVan;

import java.sql.Types;

/**
 * Sin function
 * 
 */
public class SinFunction extends ScalarFunction {

	/**
	 * Ctor.
	 */
	public SinFunction() {
		super("SIN", Types.DOUBLE, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
		checkArguments(args);

		if (isNull(args[0]))
			return null;

		return Math.sin(ValueConverter.toDouble(
			args[0],
			0.0));
	}
}
