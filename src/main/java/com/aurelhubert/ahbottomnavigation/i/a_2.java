package com.aurelhubert.ahbottomnavigation.i;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class a_2 implements Parcelable {

    /**
     * Returns count new instances with every field at its default; a count of zero or less gives
     * an empty list.
     */
    public static List<a_2> a(int count) {
        List<a_2> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            result.add(new a_2());
        }
        return result;
    }

    private String b;
    private int c;
    private int d;

    public a_2() {
    }

    public int b() {
        return d;
    }

    public String c() {
        return b;
    }

    public int d() {
        return c;
    }

    /**
     * True when b is null or has zero length.
     */
    public boolean e() {
        return TextUtils.isEmpty(b);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.b);
        dest.writeInt(this.c);
        dest.writeInt(this.d);
    }

    private a_2(Parcel in) {
        this.b = in.readString();
        this.c = in.readInt();
        this.d = in.readInt();
    }

    public static final Parcelable.Creator<a_2> CREATOR = new Parcelable.Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel source) {
            return new a_2(source);
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
