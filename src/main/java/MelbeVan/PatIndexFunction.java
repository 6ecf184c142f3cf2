/*
 * Implements PATINDEX by turning a LIKE-style pattern into a Java regular expression. It returns
 * the 1-based position of the first match in the text, 0 when there is no match, and null when
 * either argument is null or the pattern is empty. A leading or trailing % decides whether the
 * expression is anchored at the start, the end, both ends or neither.
 */
package MelbeVan;

import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatIndexFunction extends ScalarFunction {
    public PatIndexFunction() {
        super("PATINDEX", Types.INTEGER, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        if (!isNull(args[0]) && !isNull(args[1])) {
            String pattern = ValueConverter.asString(args[0], null);
            if (pattern.length() > 0) {
                String p = pattern;
                boolean leftPercent = false, rightPercent = false;
                if (p.startsWith("%"))
                    leftPercent = true;
                if (p.endsWith("%"))
                    rightPercent = true;
                // For example, '%b_d%' becomes b_d and matches anywhere. A '%' on its own becomes
                // an empty expression that matches at offset 0, giving 1.
                if (leftPercent && rightPercent) {
                    // a lone "%" is both the leading and the trailing wildcard
                    p = p.length() > 1 ? p.substring(1, p.length() - 1) : "";
                } else if (leftPercent && !rightPercent) {
                    // A pattern such as '%abc' must match at the end of the text, so only a $
                    // anchor is added.
                    p = p.substring(1);
                    p += "$";
                } else if (!leftPercent && rightPercent) {
                    // A pattern such as 'abc%' must match at the start, so a ^ anchor takes the
                    // place of the trailing %.
                    p = "^" + p.substring(0, p.length() - 1);
                } else { // exact match
                    p = "^" + p + "$";
                }
                StringBuffer buf = new StringBuffer();
                // _ matches one character and an inner % matches any run. Regex metacharacters are
                // escaped, except the last character when no trailing % was stripped, because that
                // character is the added $ anchor.
                for (int i = 0; i < p.length(); i++) {
                    char c = p.charAt(i);
                    if (c == '_') {
                        buf.append(".");
                    } else if (c == '%') {
                        buf.append(".*");
                    } else if (".\\+*?(){}|$".indexOf(c) >= 0 && (i < p.length() - 1 || rightPercent)) {
                        buf.append('\\').append(c); // a plain character of the pattern, not an anchor added above
                    } else {
                        buf.append(c);
                    }
                }
                Pattern pat = Pattern.compile(buf.toString());
                String text = ValueConverter.asString(args[1], null);
                Matcher m = pat.matcher(text);
                if (m.find()) {
                    // For example, PATINDEX('%b_d%', 'abcd') finds b.d at offset 1 and returns 2.
                    return m.start() + 1;
                } else {
                    return 0;
                }
            }
        }
        return null;
    }
}
