// Stand-in for a custom-tab intent (not served by any registry here): hands on to androidx.browser's CustomTabsIntent.
package a.c.b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public class b_2 {

    /** the intent that opens the tab; callers may add flags or a package */
    public final Intent a;

    private final CustomTabsIntent tabs;

    private b_2(CustomTabsIntent tabs) {
        this.tabs = tabs;
        this.a = tabs.intent;
    }

    /** opens the uri; ActivityNotFoundException when nothing can open it */
    public void a(Context context, Uri uri) {
        tabs.launchUrl(context, uri);
    }

    public static class a_2 {

        private final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        public a_2 e(boolean showTitle) {
            builder.setShowTitle(showTitle);
            return this;
        }

        /** start animations */
        public a_2 f(Context context, int enterAnim, int exitAnim) {
            builder.setStartAnimations(context, enterAnim, exitAnim);
            return this;
        }

        /** exit animations */
        public a_2 c(Context context, int enterAnim, int exitAnim) {
            builder.setExitAnimations(context, enterAnim, exitAnim);
            return this;
        }

        /** hides the url bar on scroll */
        public a_2 b() {
            builder.setUrlBarHidingEnabled(true);
            return this;
        }

        public b_2 a() {
            return new b_2(builder.build());
        }
    }
}
