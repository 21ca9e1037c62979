package com.welrelia.dday.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.R;
import com.welrelia.dday.alarm.AlarmEditorActivity;
import com.welrelia.dday.storage.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileSelectorActivityTest {

    private static Profile save(Application app, String type, String title) {
        Profile profile = Profile.create(app, type);
        profile.title = title;
        ProfileStore.saveProfile(profile);
        return profile;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void alarmEditorPicksOneOfTheListedProfiles() {
        Application app = RuntimeEnvironment.getApplication();
        Profile mina = save(app, Profile.Type.LOVER, "Mina");
        Profile jun = save(app, Profile.Type.BIRTHDAY, "Jun");
        AlarmEditorActivity editor = Robolectric.buildActivity(AlarmEditorActivity.class,
                new Intent("action_create", null, app, AlarmEditorActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(editor);
        Intent request = shadow.getNextStartedActivityForResult().intent;

        // the editor asks for layout 2: rows with title and date
        ProfileSelectorActivity selector = Robolectric.buildActivity(ProfileSelectorActivity.class, request).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = selector.findViewById(R.id.recycle_view);
        assertEquals(2, list.getChildCount());
        assertEquals("Mina " + mina.formatDate(), text(list, 0, R.id.title) + " " + text(list, 0, R.id.time));
        assertEquals("Jun", text(list, 1, R.id.title));
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        shadow.receiveResult(request, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        TextView profileView = editor.findViewById(R.id.profile_picker).findViewById(R.id.content);
        assertEquals("Jun", profileView.getText().toString());

        // cancelling a later pick keeps the chosen profile and the editor open
        profileView.performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Jun", profileView.getText().toString());
        assertFalse(editor.isFinishing());
    }
}
