/*
 * Turns loosely typed argument values into strings, numbers, dates and bytes, and each method
 * returns its default for null. Numbers pass through or are parsed from trimmed text, and bad text
 * throws; toDate instead returns its default.
 */
package MelbeVan;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

/** Converts function arguments; a non-null value that does not parse throws. */
final class ValueConverter {
    private ValueConverter() {
    }

    public static String asString(Object value, String def) {
        return value == null ? def : value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8)
            : value.toString();
    }

    public static int toInt(Object value, int def) {
        // A Number is narrowed with intValue, so 3.9 gives 3 and a long outside the int range
        // wraps. Other values are parsed from trimmed text, so " 42 " gives 42 and "3.9" throws
        // NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue()
                : value == null ? def : Integer.parseInt(value.toString().trim());
    }

    public static long toLong(Object value, long def) {
        return value instanceof Number ? ((Number) value).longValue()
                : value == null ? def : Long.parseLong(value.toString().trim());
    }

    public static double toDouble(Object value, double def) {
        return value instanceof Number ? ((Number) value).doubleValue()
                : value == null ? def : Double.parseDouble(value.toString().trim());
    }

    /** A DateTimeValue, a Date or SQL date/time text; def when it is none of these. */
    public static DateTimeValue toDate(Object value, DateTimeValue def) {
        if (value instanceof DateTimeValue)
            return (DateTimeValue) value;
        if (value instanceof Date)
            return new DateTimeValue((Date) value);
        String text = value == null ? "" : value.toString().trim();
        try {
            // Text of at most ten characters is read as an ISO date alone (yyyy-MM-dd). Longer
            // text such as yyyy-MM-dd HH:mm:ss gets its space replaced by T so that
            // LocalDateTime's ISO parsing accepts it. Null becomes empty text, which fails to
            // parse and so returns def.
            if (text.length() <= 10) {
                LocalDate date = LocalDate.parse(text);
                return new DateTimeValue(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            }
            return new DateTimeValue(LocalDateTime.parse(text.replace(' ', 'T')));
        } catch (DateTimeException e) {
            return def;
        }
    }

    public static byte[] toBytes(Object value, Charset charset, byte[] def) {
        if (value instanceof byte[])
            return (byte[]) value;
        return value == null ? def : value.toString().getBytes(charset);
    }
}
