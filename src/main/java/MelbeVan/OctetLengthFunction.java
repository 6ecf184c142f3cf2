package MelbeVan;

public class OctetLengthFunction extends ScalarFunction {
	public OctetLengthFunction() {
		super("OCTET_LENGTH", 4, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] arguments) throws Exception {
		this.checkArguments(arguments);
		if (this.isNull(arguments[0])) {
			return null;
		}
		Object result = 0;
		String rawValue = converter.asString(arguments[0], "");
		try {
			result = StringUtil.octetLength((CharSequence) rawValue);
		} catch (Exception e) {
			throw QueryErrors.create("Function", QueryErrors.format(
					"It doesn't support to convert the '{0}' to '{1}'.",
					new Object[]{arguments[0].getClass().toString(), "BINARY"}), new Object[0]);
		}
		return result;
	}
}
