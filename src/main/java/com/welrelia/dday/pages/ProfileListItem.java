/*
 * Pairs one profile with an int item type for the list adapter.
 */
package com.welrelia.dday.pages;

import com.welrelia.dday.profile.Profile;

public class ProfileListItem {
    int type;
    Profile profile;

    public ProfileListItem(int type, Profile profile) {
        this.type = type;
        this.profile = profile;
    }
}
