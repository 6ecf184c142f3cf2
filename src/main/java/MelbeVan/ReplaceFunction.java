/*
 * REPLACE with exactly three arguments, substituting the third for matches of the second in the
 * first.
 */
package MelbeVan;

import java.sql.Types;

public class ReplaceFunction extends ScalarFunction {

    public ReplaceFunction () {
        super("REPLACE", Types.VARCHAR, 3, 3);
    }

    @Override
    public Object evaluate (EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);

        // Any NULL argument yields NULL.
        if (isNull(args[0]) || isNull(args[1]) || isNull(args[2]))
            return null;

        String text = ValueConverter.asString(args[0], null);
        // An empty text also yields NULL rather than an empty string.
        if (ConfigUtil.isEmpty(text))
            return null;

        String search = ValueConverter.asString(args[1], null);
        // An empty search returns the text unchanged.
        if (ConfigUtil.isEmpty(search))
            return text;
        else
            return ConfigUtil.replace(text, search, ValueConverter.asString(args[2], null));
    }
}
