package com.aurelhubert.ahbottomnavigation.i;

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
public class a_2Test {

    @Test
    public void defaultItemsAndParcelRoundTrip() {
        List<a_2> items = a_2.a(3);
        assertEquals(3, items.size());
        assertTrue(a_2.a(-1).isEmpty());
        assertNull(items.get(0).c());
        assertTrue(items.get(0).e());

        // An item with a text and two numbers, as a parcel carries it, comes back unchanged.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("9+");
        parcel.writeInt(0xFFFF0000);
        parcel.writeInt(0xFFFFFFFF);
        parcel.setDataPosition(0);
        a_2 item = a_2.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Parcel copy = Parcel.obtain();
        copy.writeTypedList(List.of(item, items.get(1)));
        copy.setDataPosition(0);
        List<a_2> back = copy.createTypedArrayList(a_2.CREATOR);
        copy.recycle();
        assertEquals("9+", back.get(0).c());
        assertEquals(0xFFFF0000, back.get(0).d());
        assertEquals(0xFFFFFFFF, back.get(0).b());
        assertFalse(back.get(0).e());
        assertTrue(back.get(1).e());
    }
}
