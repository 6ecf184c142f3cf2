/*
 * Implements the SQL scalar function OCTET_LENGTH with an INTEGER result. A null argument returns
 * null. Otherwise the argument is turned into a string and measured by ConfigUtil.octetLength, and
 * any failure there is reported as a conversion error naming the argument's class and BINARY.
 */
package MelbeVan;

import java.sql.Types;

public class OctetLengthFunction extends ScalarFunction {
	public OctetLengthFunction() {
		super("OCTET_LENGTH", Types.INTEGER, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] arguments) throws Exception {
		this.checkArguments(arguments);
		if (this.isNull(arguments[0])) {
			return null;
		}
		Object result = 0;
		String rawValue = ValueConverter.asString(arguments[0], "");
		try {
			result = ConfigUtil.octetLength(rawValue);
		} catch (Exception e) {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize(
					"It doesn't support to convert the '{0}' to '{1}'.",
					new Object[]{arguments[0].getClass().toString(), "BINARY"}), new Object[0]);
		}
		return result;
	}
}
