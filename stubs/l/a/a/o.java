// Stand-in for a time-of-day class (not served by any registry here): hands on to joda-time's LocalTime.
package l.a.a;

import org.joda.time.LocalTime;

public class o {

    private final LocalTime time;

    private o(LocalTime time) {
        this.time = time;
    }

    public o(int hour, int minute) {
        this(new LocalTime(hour, minute));
    }

    /** the current time of day */
    public static o n() {
        return new o(LocalTime.now());
    }

    /** this time plus the given minutes (wraps past midnight) */
    public o o(int minutes) {
        return new o(time.plusMinutes(minutes));
    }

    public int h() {
        return time.getHourOfDay();
    }

    public int j() {
        return time.getMinuteOfHour();
    }

    public int k() {
        return time.getSecondOfMinute();
    }

    /** formatted with a joda pattern, e.g. "HH:mm" */
    public String p(String pattern) {
        return time.toString(pattern);
    }
}
