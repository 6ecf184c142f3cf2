package MelbeVan;

/** Base of the SQL functions: name and argument count range (the java.sql.Types code of the result is not kept). */
abstract class ScalarFunction {
    private final String name;
    private final int minArgs;
    private final int maxArgs;

    protected ScalarFunction(String name, int returnType, int minArgs, int maxArgs) {
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public abstract Object evaluate(EvaluationContext ctx, Object[] args) throws Exception;

    public String getName() {
        return name;
    }

    /** false when the function must run once per row (never folded or cached). */
    public boolean isDeterministic() {
        return true;
    }

    /** false when the rows must be materialised before the function runs. */
    public boolean isStreamable() {
        return true;
    }

    protected void checkArguments(Object[] args) throws Exception {
        // A null argument array counts as zero arguments.
        int count = args == null ? 0 : args.length;
        // Both bounds are inclusive. With minArgs 1 and maxArgs 2, one or two arguments pass.
        if (count < minArgs || count > maxArgs)
            throw ErrorBuilder.create("Function", ErrorBuilder.localize(
                    "Incorrect parameter count in the call to native function '{0}'.", name));
    }

    /** Checks the count, then, with nullCheck, answers false when an argument is NULL. */
    protected boolean argsPresent(Object[] args, boolean nullCheck) throws Exception {
        checkArguments(args);
        // The count is checked before any null test, so a count error comes first. One NULL
        // argument is enough to give false.
        if (nullCheck)
            for (Object arg : args)
                if (isNull(arg))
                    return false;
        return true;
    }

    protected boolean isNull(Object value) {
        return value == null;
    }

    /** A double result; NaN and infinities (LOG10(0)) are NULL. */
    protected Object toResult(double value) {
        // For example, Math.log10(0) is -Infinity and Math.sqrt(-1) is NaN; both become NULL.
        return Double.isNaN(value) || Double.isInfinite(value) ? null : value;
    }
}
