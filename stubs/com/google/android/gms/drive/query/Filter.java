// Stand-in for com.google.android.gms.drive.query.Filter (play-services-drive is not served
// here): a field that must hold the given value.
package com.google.android.gms.drive.query;

public class Filter {
    final String field;
    final String value;

    Filter(String field, String value) {
        this.field = field;
        this.value = value;
    }
}
