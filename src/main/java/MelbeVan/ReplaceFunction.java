package MelbeVan;

public class ReplaceFunction extends SqlFunction {

    public ReplaceFunction () {
        super("REPLACE", 12, 3, 3);
    }

    @Override
    public Object evaluate (EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);

        if (isNull(args[0]) || isNull(args[1]) || isNull(args[2]))
            return null;

        String text = ValueConverter.toStringValue(args[0], (String)null);
        if (StringLists.isEmpty(text))
            return null;

        String search = ValueConverter.toStringValue(args[1], (String)null);
        if (StringLists.isEmpty(search))
            return ValueConverter.toStringValue(args[2], (String)null);
        else
            return StringLists.replace(text, search, ValueConverter.toStringValue(args[2], (String)null));
    }
}
