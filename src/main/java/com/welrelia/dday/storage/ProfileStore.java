/*
 * Persists profiles in the app preferences as one JSON object keyed by profile id in decimal, next
 * to a counter that hands out new ids. Reads reparse the stored string each time, and writes
 * rewrite the whole object with a synchronous commit, so callers always see the latest committed
 * state.
 */
package com.welrelia.dday.storage;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.welrelia.dday.AppUi;
import com.welrelia.dday.Logger;
import com.welrelia.dday.profile.Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class ProfileStore {


    // ================================================================================
    // Getter
    // ================================================================================

    @Nullable
    public static Profile getProfile(int profileId)
    {
        // Id 0 is treated as no profile and returns null.
        if(profileId == 0) return null;

        String key = String.valueOf(profileId);
        JSONObject jsonObject = ProfileStore.loadProfiles().optJSONObject(key);
        return jsonObject != null ? Profile.fromJson(jsonObject) : null;
    }

    // ================================================================================
    // Operations
    // ================================================================================

    private static JSONObject loadProfiles() {
        JSONObject allProfiles = null;
        try {
            // A missing entry reads as an empty object; unparsable text is logged and replaced by
            // an empty object.
            String data = AppUi.getAppPreferences().getString(
                    "key_profile_data", new JSONObject().toString());
            allProfiles = new JSONObject(data);
        }
        catch (JSONException e) {
            Logger.log("DDayLogCommons", e);
            allProfiles = new JSONObject();
        }

        return allProfiles;
    }

    public static int generateProfileId() {
        // The counter starts at 0, so the first generated id is 1; it is committed before being
        // returned.
        final int id = AppUi.getAppPreferences().getInt("key_profile_id_generator", 0) + 1;
        AppUi.getAppPreferences().edit().putInt("key_profile_id_generator", id).commit();
        return id;
    }

    public static List<Profile> getAllProfiles() {
        List<Profile> list = new ArrayList<>();
        JSONObject allProfiles = loadProfiles();
        Iterator<String> iterator = allProfiles.keys();
        while(iterator.hasNext())
        {
            JSONObject job = allProfiles.optJSONObject(iterator.next());
            // Entries that are not objects are skipped.
            if(job != null)
                list.add(Profile.fromJson(job));
        }

        // Sorting by id gives a stable ascending order, since JSON key order is not fixed.
        Collections.sort(list, new Comparator<Profile>() {
            @Override
            public int compare(Profile lhs, Profile rhs) {
                return Long.compare(lhs.profileId, rhs.profileId);
            }
        });

        return list;
    }

    public static int getProfileCount() {
        // Counts all keys, so it can exceed the size of getAllProfiles when some entries are not
        // objects.
        return loadProfiles().length();
    }


    public static void deleteProfile(int profileId)
    {
        String key = String.valueOf(profileId);

        JSONObject allProfiles = loadProfiles();
        // Storage is rewritten only if the id existed.
        if(allProfiles.remove(key) != null)
            saveProfileData(allProfiles);
    }

    public static void saveProfile(Profile profile) {
        final String key = String.valueOf(profile.profileId);

        JSONObject allProfiles = loadProfiles();
        try {
            JSONObject job = profile.toJson();
            // put overwrites any profile with the same id, so this call both creates and updates.
            allProfiles.put(key, job);
            saveProfileData(allProfiles);
        }
        catch (JSONException e) {
            // When toJson fails, the error is logged and storage is left as it was.
            Logger.log("DDayLogCommons", e);
        }
    }

    private static void saveProfileData(JSONObject jsonObject) {
        AppUi.getAppPreferences().edit().putString(
                "key_profile_data", jsonObject.toString()).commit();
    }

}
