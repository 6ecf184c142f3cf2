package MelbeVan;

import java.sql.Types;

/** Writes a value's text as the client expects it for the column type. */
final class ValueFormatter {
    private ValueFormatter() {
    }

    public static String format(int type, String value) {
        if (value != null && (type == Types.BOOLEAN || type == Types.BIT)
            && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")))
            return value.equalsIgnoreCase("true") ? "1" : "0";
        return value;
    }
}
