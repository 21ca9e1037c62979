// Stand-in for com.google.android.gms.drive.query.Query (play-services-drive is not served here):
// all of its filters must match; a query without filters matches every item.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    /** Used by the stand-in DriveResourceClient with an item's stored fields. */
    public boolean matches(Properties fields) {
        for (Filter filter : filters) {
            if (!filter.value.equals(fields.getProperty(filter.field))) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
