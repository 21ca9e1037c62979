/*
 * Holds a layout value together with a Profile, both set at construction.
 */
package com.welrelia.dday.profile;

public class ProfileSelection {

    int layout;
    Profile profile;

    public ProfileSelection(int layout, Profile profile) {
        this.layout = layout;
        this.profile = profile;
    }
}
