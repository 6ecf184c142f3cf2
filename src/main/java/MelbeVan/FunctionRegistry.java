package MelbeVan;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The SQL functions by name (case-insensitive), and the names of the aggregates. */
final class FunctionRegistry {
    private static final Set<String> AGGREGATES = Set.of("COUNT", "SUM", "MIN", "MAX", "AVG");
    private static final Map<String, ScalarFunction> FUNCTIONS = new HashMap<>();

    static {
        for (ScalarFunction f : new ScalarFunction[] {new Log10Function(), new MakeDateFunction(),
                new MonthFunction(), new OctetLengthFunction(), new QuoteNameFunction(), new RadiansFunction(),
                new RandomFunction(), new ReplaceFunction(), new RightFunction(), new RowNumberFunction(),
                new SinFunction(), new SmallDateTimeFromPartsFunction(), new SplitFunction(),
                new StringCompareFunction(), new SysUtcDateTimeFunction(), new TanFunction(),
                new TextDecodeFunction(), new TextEncodeFunction(), new TimeFromPartsFunction(),
                new TrimFunction(), new XmlEscapeFunction(), new PatIndexFunction()})
            FUNCTIONS.put(f.getName(), f);
    }

    private FunctionRegistry() {
    }

    /** The function of that name, or null when there is none. */
    static ScalarFunction get(String name) {
        return name == null ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
    }

    /** false for a function that must run on the materialised rows (see ScalarFunction.isStreamable). */
    static boolean isStreamable(String name) {
        return get(name) == null || get(name).isStreamable();
    }

    static boolean isAggregate(String name) {
        return name != null && AGGREGATES.contains(name.toUpperCase(Locale.ROOT));
    }
}
