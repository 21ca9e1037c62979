// Stand-in for com.google.android.gms.drive.MetadataBuffer (play-services-drive is not served
// here): the items a query found.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

/**
 * This buffer holds a plain list and has no release(), unlike the library's buffer, which must be
 * released.
 */
public class MetadataBuffer implements Iterable<Metadata> {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }
}
