package MelbeVan;

import java.sql.Types;

/**
 * XmlEscapeFunction is the implementation of the XML_ESCAPE function.
 * <p>
 * Escapes a string for use in XML.
 * <p>
 * XML_ESCAPE ( <em>expression</em> )
 * <p>
 * <em>expression</em>:<br/>
 * A valid string expression.
 * <p/>
 * <strong>Return Types</strong>
 * <p>
 * Returns the escaped string, or null for a null argument.
 */
public class XmlEscapeFunction extends ScalarFunction {

	/**
	 * Constructs a function for XML_ESCAPE() function.
	 */
	public XmlEscapeFunction() {
		super("XML_ESCAPE", Types.VARCHAR, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] operands) throws Exception {
		checkArguments(operands);
		// A null argument gives null.
		if (isNull(operands[0])) {
			return null;
		} else {
			// Non-string values are rejected, not converted, so a number raises the
			// invalid-parameter error.
			if (operands[0] instanceof String) {
				return ConfigUtil.escapeXml((String) operands[0]);
			} else {
				throw ErrorBuilder.create("Function", ErrorBuilder.localize("The parameter is not a valid value."));
			}
		}
	}
}
