// Stand-in for a count-of-days class (not served by any registry here): hands on to joda-time's Days.
package l.a.a;

import org.joda.time.Days;

public class g_2 {

    private final Days days;

    private g_2(Days days) {
        this.days = days;
    }

    /** the days from one date to the other, negative when to is earlier */
    public static g_2 k(n from, n to) {
        return new g_2(Days.daysBetween(from.date, to.date));
    }

    public int m() {
        return days.getDays();
    }
}
