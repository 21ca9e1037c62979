/*
 * Checks the profile list on MainActivity's first page and the editor round trip from one of its
 * rows. Two profiles are stored before launch, and each row is read as its title, type title and
 * widget preview text. Clicking a row yields an action_update intent; the test builds the editor
 * from it, renames the profile and saves. Resuming the main activity then shows the new name,
 * while the count of two shows that the edit replaced the profile rather than adding one.
 */
package com.welrelia.dday.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileEditorActivity;
import com.welrelia.dday.storage.ProfileStore;
import com.welrelia.dday.widget.WidgetEditText;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileListFragmentTest {

    /**
     * Stores a profile dated date with format 3, which the rows render as a day count, for example
     * "5 days" for a birthday five days back and "10 days left" for an event ten days ahead.
     */
    private static void store(String type, String title, LocalDate date) {
        Profile profile = Profile.create(RuntimeEnvironment.getApplication(), type);
        profile.title = title;
        profile.year = date.getYear();
        profile.month = date.getMonthOfYear();
        profile.day = date.getDayOfMonth();
        profile.format = 3;
        ProfileStore.saveProfile(profile);
    }

    /** Title, type title and the widget preview's text of a row. */
    private static String row(View row) {
        // Joins the three texts with single spaces, for example "Mia Birthday 5 days".
        return ((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.subtitle)).getText()
                + " " + ((TextView) row.findViewById(R.id.app_widget_preview).findViewById(R.id.text)).getText();
    }

    @Test
    public void rowsOpenTheEditorWhichKeepsEdits() {
        store("bd", "Mia", LocalDate.now().minusDays(5));
        store("up", "Trip", LocalDate.now().plusDays(10));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        RecyclerView list = controller.get().findViewById(R.id.recycle_view);
        // Rows appear in the order the profiles were stored: the birthday first, then the
        // coming-up event.
        assertEquals(2, list.getChildCount());
        assertEquals("Mia Birthday 5 days", row(list.getChildAt(0)));
        assertEquals("Trip Coming up 10 days left", row(list.getChildAt(1)));
        // The wallpaper container's first child must hold a drawable, so each row draws a
        // background image.
        assertNotNull(((ImageView) ((ViewGroup) list.getChildAt(0).findViewById(R.id.wallpaper)).getChildAt(0)).getDrawable());

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("action_update", intent.getAction());
        // The editor is built from the exact intent the row started, so it loads the stored
        // profile by the extras that intent carries.
        ProfileEditorActivity editor = Robolectric.buildActivity(ProfileEditorActivity.class, intent).setup().get();
        WidgetEditText name = editor.findViewById(R.id.profile_name);
        assertEquals("Mia", name.getContent().getText().toString());
        name.getContent().setText("Mia Rose");
        editor.findViewById(R.id.btn_save).performClick();

        // Pause and resume refresh the list; the same RecyclerView instance is read again below.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // The count stays at two: saving an edit replaces the stored profile instead of adding
        // another one.
        assertEquals(2, ProfileStore.getProfileCount());
        assertEquals("Mia Rose Birthday 5 days", row(list.getChildAt(0)));
    }
}
