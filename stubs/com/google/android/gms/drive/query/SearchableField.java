// Stand-in for com.google.android.gms.drive.query.SearchableField (play-services-drive is not
// served here): the names under which an item's fields are stored.
package com.google.android.gms.drive.query;

public final class SearchableField {
    public static final String TITLE = "title";
    public static final String MIME_TYPE = "mimeType";

    private SearchableField() {
    }
}
