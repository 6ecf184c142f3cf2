/*
 * One shared instance gives the current UTC date and time, without an offset, as a new
 * DateTimeValue on each call.
 */
package MelbeVan;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/** The current date and time in UTC. */
final class UtcClock {
    private static final UtcClock INSTANCE = new UtcClock();

    private UtcClock() {
    }

    public static UtcClock getInstance() {
        return INSTANCE;
    }

    public DateTimeValue utcNow() {
        return new DateTimeValue(LocalDateTime.now(ZoneOffset.UTC));
    }
}
