// Stand-in for the Android joda-time set-up (not served by any registry here): hands on to net.danlew:android.joda.
package i.a.a.a;

import android.content.Context;

import net.danlew.android.joda.JodaTimeInitializer;

public class a_2 {

    /** loads the time zone data for the date classes and follows time-zone changes */
    public static void a(Context context) {
        new JodaTimeInitializer().create(context);
    }
}
