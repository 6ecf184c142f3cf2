package MelbeVan;

/** Formats dates and times by a pattern. */
final class DateFormatting {
    static final DateFormatting formatter = new DateFormatting();

    public String format(DateTimeValue value, String pattern) {
        return value.format(pattern);
    }
}
