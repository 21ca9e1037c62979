/*
 * Holds a profile id together with its type code, both set at construction.
 */
package com.welrelia.dday.profile;

public class ProfileTypeId {

    int profileId;
    String profileType;

    public ProfileTypeId(int profileId, String profileType) {
        this.profileId = profileId;
        this.profileType = profileType;
    }
}
