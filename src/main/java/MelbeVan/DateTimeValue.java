package MelbeVan;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** A SQL DATE, TIME (type 2) or TIMESTAMP value; toString gives its SQL text. */
final class DateTimeValue {
    private static final int DATE = 1;
    /**
     * TIME is visible to the package for callers of setType.
     */
    static final int TIME = 2;
    private static final int TIMESTAMP = 3;

    private LocalDateTime value;
    private int type;

    public DateTimeValue() {
        // The value is the current local time, typed TIMESTAMP.
        this(LocalDateTime.now());
    }

    public DateTimeValue(java.util.Date date) {
        // The Date is read in the system default zone.
        this(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
    }

    public DateTimeValue(int year, int month, int day) {
        this(LocalDateTime.of(year, month, day, 0, 0));
        // This is set after delegating, because the delegated constructor sets TIMESTAMP.
        type = DATE;
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    /** nanos: the fraction of the second in nanoseconds. */
    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int nanos) {
        this(LocalDateTime.of(year, month, day, hour, minute, second, nanos));
    }

    DateTimeValue(LocalDateTime value) {
        this.value = value;
        this.type = TIMESTAMP;
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public void addDays(int days) {
        value = value.plusDays(days);
    }

    /** Whole days from other to this. */
    public long daysBetween(DateTimeValue other, int mode) {
        // Only dates are compared, and mode is not used. 23:59 one day to 00:01 the next counts as
        // 1.
        return ChronoUnit.DAYS.between(other.value.toLocalDate(), value.toLocalDate());
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The java.sql.Types code of the value: DATE, TIME or TIMESTAMP. */
    public int getSqlType() {
        // Any type other than DATE or TIME reports TIMESTAMP.
        return type == DATE ? java.sql.Types.DATE : type == TIME ? java.sql.Types.TIME : java.sql.Types.TIMESTAMP;
    }

    /** The value in a DateTimeFormatter pattern, its years proleptic (year 0 is 0000). */
    public String format(String pattern) {
        // Every 'y' becomes 'u', inside quoted text too, so "yyyy-MM-dd" becomes "uuuu-MM-dd".
        return value.format(DateTimeFormatter.ofPattern(pattern.replace('y', 'u')));
    }

    @Override
    public String toString() {
        String date = value.format(DateTimeFormatter.ofPattern("uuuu-MM-dd"));
        if (type == DATE)
            return date;
        String time = value.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        // Trailing zeros of the fraction are dropped, so 500000000 nanoseconds gives ".5". A zero
        // fraction is omitted.
        if (value.getNano() != 0)
            time += "." + String.format("%09d", value.getNano()).replaceAll("0+$", "");
        // TIME gives only the time part.
        return type == TIME ? time : date + " " + time;
    }
}
