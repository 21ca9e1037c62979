/*
 * Checks generateEmptyList's counts and defaults, then builds an item from hand-written parcel
 * data and sends it, with a default item, through writeTypedList and createTypedArrayList to see
 * every field survive.
 */
package com.aurelhubert.ahbottomnavigation.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHNotificationTest {

    @Test
    public void defaultItemsAndParcelRoundTrip() {
        List<AHNotification> items = AHNotification.generateEmptyList(3);
        assertEquals(3, items.size());
        // A negative count skips the loop, so the list is empty rather than an error.
        assertTrue(AHNotification.generateEmptyList(-1).isEmpty());
        assertNull(items.get(0).getText());
        assertTrue(items.get(0).isEmpty());

        // An item with a text and two numbers, as a parcel carries it, comes back unchanged.
        Parcel parcel = Parcel.obtain();
        // Written in writeToParcel's order, string then two ints, since CREATOR reads them back in
        // that sequence.
        parcel.writeString("9+");
        parcel.writeInt(0xFFFF0000);
        parcel.writeInt(0xFFFFFFFF);
        // Rewinds so reading starts at the first value written.
        parcel.setDataPosition(0);
        AHNotification item = AHNotification.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Parcel copy = Parcel.obtain();
        copy.writeTypedList(List.of(item, items.get(1)));
        copy.setDataPosition(0);
        List<AHNotification> back = copy.createTypedArrayList(AHNotification.CREATOR);
        copy.recycle();
        assertEquals("9+", back.get(0).getText());
        assertEquals(0xFFFF0000, back.get(0).getTextColor());
        assertEquals(0xFFFFFFFF, back.get(0).getBackgroundColor());
        assertFalse(back.get(0).isEmpty());
        // The default item's null text also survives the round trip.
        assertTrue(back.get(1).isEmpty());
    }
}
