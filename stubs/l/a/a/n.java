// Stand-in for a calendar-date class (not served by any registry here): hands on to joda-time's LocalDate.
package l.a.a;

import org.joda.time.LocalDate;

import java.util.Calendar;
import java.util.Date;

public class n {

    final LocalDate date;

    private n(LocalDate date) {
        this.date = date;
    }

    /** month is 1-12 */
    public n(int year, int month, int day) {
        this(new LocalDate(year, month, day));
    }

    /** today in the default time zone */
    public static n o() {
        return new n(LocalDate.now());
    }

    /** the calendar's date */
    public static n h(Calendar calendar) {
        return new n(LocalDate.fromCalendarFields(calendar));
    }

    public int n() {
        return date.getYear();
    }

    /** month 1-12 */
    public int m() {
        return date.getMonthOfYear();
    }

    public int j() {
        return date.getDayOfMonth();
    }

    /** the start of this date as a java.util.Date */
    public Date p() {
        return date.toDate();
    }
}
