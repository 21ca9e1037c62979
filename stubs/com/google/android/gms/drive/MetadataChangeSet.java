// Stand-in for com.google.android.gms.drive.MetadataChangeSet (play-services-drive is not served
// here): the fields an item is created with, stored beside it as properties.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.SearchableField;

import java.util.Properties;

public class MetadataChangeSet {
    final Properties fields;

    private MetadataChangeSet(Properties fields) {
        this.fields = fields;
    }

    public static class Builder {
        private final Properties fields = new Properties();

        public Builder setTitle(String title) {
            fields.setProperty(SearchableField.TITLE, title);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            fields.setProperty(SearchableField.MIME_TYPE, mimeType);
            return this;
        }

        public Builder setStarred(boolean starred) {
            fields.setProperty("starred", String.valueOf(starred));
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet((Properties) fields.clone());
        }
    }
}
