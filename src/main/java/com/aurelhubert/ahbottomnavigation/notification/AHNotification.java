/*
 * Carries the text and two int values of one notification badge and moves them across a Parcel.
 * writeToParcel and the private Parcel constructor must keep the same order, text then textColor
 * then backgroundColor, since a parcel holds no field names and a mismatch would read one value
 * into another field. CREATOR rebuilds instances from that data, and generateEmptyList gives items
 * with null text and zero ints.
 */
package com.aurelhubert.ahbottomnavigation.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AHNotification implements Parcelable {

    /**
     * Returns count new instances with every field at its default; a count of zero or less gives
     * an empty list.
     */
    public static List<AHNotification> generateEmptyList(int count) {
        List<AHNotification> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            result.add(new AHNotification());
        }
        return result;
    }

    private String text;
    private int textColor;
    private int backgroundColor;

    public AHNotification() {
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * True when the text is null or has zero length.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }


    @Override
    public int describeContents() {
        // Zero, as nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.textColor);
        dest.writeInt(this.backgroundColor);
    }

    private AHNotification(Parcel in) {
        this.text = in.readString();
        this.textColor = in.readInt();
        this.backgroundColor = in.readInt();
    }

    /**
     * Must stay public static final and named CREATOR for Parcel readers such as
     * createTypedArrayList to find it.
     */
    public static final Parcelable.Creator<AHNotification> CREATOR = new Parcelable.Creator<AHNotification>() {
        @Override
        public AHNotification createFromParcel(Parcel source) {
            return new AHNotification(source);
        }

        @Override
        public AHNotification[] newArray(int size) {
            return new AHNotification[size];
        }
    };
}
