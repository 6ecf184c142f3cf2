/*
 * Evaluates QUOTENAME: a string of 1 to 128 characters is wrapped in a delimiter pair picked by
 * the optional second argument, with each closing delimiter inside it doubled; null, empty or
 * longer input and unknown delimiters yield null.
 */
package MelbeVan;

import java.sql.Types;

public class QuoteNameFunction extends ScalarFunction {

	public QuoteNameFunction() {
		super("QUOTENAME", Types.VARCHAR, 1, 2);
	}

	@Override
	public Object evaluate(EvaluationContext ctx, Object[] args) throws Exception {

		// Check args
		checkArguments(args);

		// Check types
		if (isNull(args[0]) || ValueConverter.asString(args[0], null).length() <= 0 ||
			ValueConverter.asString(args[0], null).length() > 128) return null;

		// Create var for string
		String value = ValueConverter.asString(args[0], null);

		// Set character
		char character = ']';
		// Only the first character of the second argument counts; a null or empty one keeps the
		// ']' default.
		if (args.length > 1 && !isNull(args[1]) && ValueConverter.asString(args[1], null).length() > 0)
			character = ValueConverter.asString(args[1], null).charAt(0);

		// Create a new string buffer
		StringBuffer quoted = new StringBuffer();

		// Check the character
		switch (character) {
			// Either side of a bracket pair selects it: character becomes the closing one and the
			// opening one is written first, so '[' and ']' both give [text].
			case '[':
			case ']':
				if (character == '[') character = ']';
				if (character == ']') quoted.append('[');
				else quoted.append(character);
				break;
			case '<':
			case '>':
				if (character == '<') character = '>';
				if (character == '>') quoted.append('<');
				else quoted.append(character);
				break;
			case '(':
			case ')':
				if (character == '(') character = ')';
				if (character == ')') quoted.append('(');
				else quoted.append(character);
				break;
			case '{':
			case '}':
				if (character == '{') character = '}';
				if (character == '}') quoted.append('{');
				else quoted.append(character);
				break;
			case '\'':
				quoted.append('\'');
				break;
			case '"':
				quoted.append('"');
				break;
			case '`':
				quoted.append('`');
				break;
			default: return null;
		}

		// Parse data
		for (int i = 0;i < value.length();i++) {
			char ch = value.charAt(i);
			// Only the closing delimiter is doubled, so 'a]b' becomes [a]]b] while '[' inside
			// stays single.
			if (ch == character)
				quoted.append(ch).append(ch);
			else quoted.append(ch);
		}

		// Append
		quoted.append(character);

		// Return data
		return quoted.toString();
	}
}
