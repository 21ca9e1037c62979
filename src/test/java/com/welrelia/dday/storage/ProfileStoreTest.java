package com.welrelia.dday.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.welrelia.dday.AppUi;
import com.welrelia.dday.profile.Profile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileStoreTest {

    @Test
    public void profilesRoundTripThroughJson() {
        Profile first = new Profile("an", 7);
        first.title = "Wedding";
        first.iconType = -1;
        first.iconName = "photo.jpg";
        first.layout = 2;
        first.format = 3;
        first.sequence = 2;
        first.year = 2015;
        first.month = 6;
        first.day = 20;
        first.backgroundColor = 0x80B3E5FC;
        first.textColor = Color.BLUE;
        first.ringColor = Color.RED;
        ProfileStore.saveProfile(first);
        ProfileStore.saveProfile(new Profile("bd", 3));

        assertEquals(first.toJson().toString(), ProfileStore.getProfile(7).toJson().toString());
        assertEquals(3, ProfileStore.getAllProfiles().get(0).profileId);
        ProfileStore.deleteProfile(3);
        assertEquals(1, ProfileStore.getProfileCount());

        // Keys left out read back as their defaults; unreadable data reads as no profiles.
        Profile bare = Profile.fromJson(new JSONObject());
        assertEquals(1, bare.layout);
        assertEquals(Color.WHITE, bare.ringColor);
        AppUi.getAppPreferences().edit().putString("key_profile_data", "{broken").commit();
        assertEquals(0, ProfileStore.getAllProfiles().size());
    }

    @Test
    public void idsCountUpFromOne() {
        assertEquals(1, ProfileStore.generateProfileId());
        assertEquals(2, ProfileStore.generateProfileId());
        ProfileStore.saveProfile(new Profile("up", 2));
        ProfileStore.deleteProfile(2);
        assertEquals(3, ProfileStore.generateProfileId());
        assertNull(ProfileStore.getProfile(0));
    }
}
