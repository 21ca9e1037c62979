/*
 * Holds one dated profile (a type code, title, icon choice, layout and format numbers, a
 * year/month/day date and three colors) and converts it to and from a compact JSON object with
 * short keys. create fills a new profile with the type's color resources, the type's default icon
 * number and today's date, and fromJson rebuilds one from stored JSON. loadIcon turns the icon
 * choice into a bitmap: a custom image cropped to a ringed circle, or a bundled widget drawable,
 * with the type's default drawable as the fallback. getDate and formatDate rebuild a Joda
 * LocalDate from the three date fields.
 */
package com.welrelia.dday.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.welrelia.dday.Logger;
import com.welrelia.dday.MainApplication;
import com.welrelia.dday.R;
import com.welrelia.dday.storage.ProfileStore;

import java.io.File;
import java.text.SimpleDateFormat;

import org.joda.time.LocalDate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * toJson and fromJson must use the same key for each field; changing a key in only one of them
 * silently loses that field on the next load.
 */
public class Profile {
    public String type;
    public String title = "";
    public int iconType;
    public String iconName;
    public int layout = 1;
    public int format = 1;
    public int profileId;
    public int sequence = 1;
    public int year;
    public int month;
    public int day;

    public int backgroundColor;
    public int textColor;
    public int ringColor;

    public Profile(String type, int profileId) {
        this.type = type;
        this.profileId = profileId;
    }

    /**
     * The id comes from ProfileStore.generateProfileId. An unrecognised type gets no colors in the
     * switch and then throws IllegalArgumentException from sequenceForType; a null type passes the
     * switch as "null" but throws NullPointerException there, because Java cannot switch on a null
     * String.
     */
    public static Profile create(Context context, String type) {
        Profile profile = new Profile(type, ProfileStore.generateProfileId());

        switch (String.valueOf(type)) {
            case Type.BIRTHDAY:
                profile.backgroundColor = ContextCompat.getColor(context, R.color.profile_background_color_birthday);
                profile.textColor = ContextCompat.getColor(context, R.color.profile_text_color_birthday);
                break;
            case Type.ANNIVERSARY:
                profile.backgroundColor = ContextCompat.getColor(context, R.color.profile_background_color_anniversary);
                profile.textColor = ContextCompat.getColor(context, R.color.profile_text_color_anniversary);
                break;
            case Type.LOVER:
                profile.backgroundColor = ContextCompat.getColor(context, R.color.profile_background_color_lover);
                profile.textColor = ContextCompat.getColor(context, R.color.profile_text_color_lover);
                break;
            case Type.COMING_UP:
                profile.backgroundColor = ContextCompat.getColor(context, R.color.profile_background_color_coming_up);
                profile.textColor = ContextCompat.getColor(context, R.color.profile_text_color_coming_up);
                break;
        }
        // The icon number is the type's default drawable index, e.g. ANNIVERSARY gives 4, which
        // widgetIconResource maps to widget_icon_04.
        profile.iconType = sequenceForType(type);
        profile.ringColor = ContextCompat.getColor(context, R.color.profile_ring_color);

        // LocalDate.now uses the default time zone, so the stored date is the device's current
        // local day.
        LocalDate date = LocalDate.now();
        profile.year = date.getYear();
        profile.month = date.getMonthOfYear();
        profile.day = date.getDayOfMonth();
        return profile;
    }

    /**
     * Missing keys fall back to org.json defaults: "" for strings and 0 for ints. So a record
     * without "df" or "s" gets 0, not the field initializers' 1; only "l" defaults to 1, and only
     * "rc" falls back to a color resource. A missing "m" or "d" leaves 0, which getDate rejects.
     */
    public static Profile fromJson(JSONObject json) {
        Profile profile = new Profile(json.optString("ty"), json.optInt("id"));
        profile.title = json.optString("ti");
        profile.iconType = json.optInt("ic");
        profile.layout = json.optInt("l", 1);
        profile.iconName = json.optString("in");
        profile.format = json.optInt("df");
        profile.sequence = json.optInt("s");
        profile.year = json.optInt("y");
        profile.month = json.optInt("m");
        profile.day = json.optInt("d");
        profile.backgroundColor = json.optInt("bc");
        profile.textColor = json.optInt("tc");
        profile.ringColor = json.optInt("rc", ContextCompat.getColor(MainApplication
                .getInstance(), R.color.profile_ring_color));
        return profile;
    }

    /**
     * Maps a type code to its default icon number: 1, 4, 7 or 10. Any other code throws, and a
     * null one throws NullPointerException from the switch.
     */
    private static int sequenceForType(String type) {
        switch (type) {
            case Type.BIRTHDAY:
                return 1;
            case Type.ANNIVERSARY:
                return 4;
            case Type.LOVER:
                return 7;
            case Type.COMING_UP:
                return 10;
            default:
                throw new IllegalArgumentException("incorrect profile type: " + type);
        }
    }

    /**
     * Icon numbers 2 to 16 select the matching widget drawable. Every other value, including 1, 0
     * from a missing "ic" and the custom marker -1, falls to widget_icon_01.
     */
    public static int widgetIconResource(int iconType) {
        int resId;
        switch (iconType) {
            case 2:
                resId = R.drawable.widget_icon_02;
                break;
            case 3:
                resId = R.drawable.widget_icon_03;
                break;
            case 4:
                resId = R.drawable.widget_icon_04;
                break;
            case 5:
                resId = R.drawable.widget_icon_05;
                break;
            case 6:
                resId = R.drawable.widget_icon_06;
                break;
            case 7:
                resId = R.drawable.widget_icon_07;
                break;
            case 8:
                resId = R.drawable.widget_icon_08;
                break;
            case 9:
                resId = R.drawable.widget_icon_09;
                break;
            case 10:
                resId = R.drawable.widget_icon_10;
                break;
            case 11:
                resId = R.drawable.widget_icon_11;
                break;
            case 12:
                resId = R.drawable.widget_icon_12;
                break;
            case 13:
                resId = R.drawable.widget_icon_13;
                break;
            case 14:
                resId = R.drawable.widget_icon_14;
                break;
            case 15:
                resId = R.drawable.widget_icon_15;
                break;
            case 16:
                resId = R.drawable.widget_icon_16;
                break;
            default:
                resId = R.drawable.widget_icon_01;
                break;
        }
        return resId;
    }

    /**
     * The file sits directly in the app's files directory and is named from the profile id, e.g.
     * id 42 gives custom_icon_42. Two profiles with the same id therefore share one custom icon
     * file.
     */
    public File customIconFile() {
        return new File(MainApplication.getInstance().getFilesDir(), customIconName());
    }

    public String customIconName() {
        return "custom_icon_" + profileId;
    }

    /**
     * Returns null instead of the file when it is absent or cannot be read, so callers only need a
     * null check.
     */
    public File readableCustomIconFile() {
        File iconFile = customIconFile();
        if (iconFile.exists() && iconFile.canRead()) {
            return iconFile;
        }
        return null;
    }

    /**
     * Uses the default locale's medium date style. It throws whatever getDate throws for an
     * impossible date.
     */
    public String formatDate() {
        return SimpleDateFormat.getDateInstance().format(getDate().toDate());
    }

    /**
     * The custom flag is true only when a custom file was decoded and rounded; every fallback
     * returns false with a bundled drawable.
     */
    public ProfileIcon loadIcon() {
        ProfileIcon profileIcon = null;
        if (iconType == -1) {
            //-1 marks a custom icon stored in the files dir
            File iconFile = readableCustomIconFile();
            if (iconFile != null) {
                Bitmap origin = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                if (origin != null) {
                    profileIcon = new ProfileIcon(true, makeRoundIcon(origin));
                }
            }
        } else {
            profileIcon = new ProfileIcon(false, BitmapFactory.decodeResource(MainApplication.getInstance().getResources(),
                    widgetIconResource(iconType)));
        }
        if (profileIcon == null) {
            //fall back to the type's default icon when the custom icon file is missing, unreadable or no image
            profileIcon = new ProfileIcon(false, BitmapFactory.decodeResource(MainApplication.getInstance().getResources(),
                    widgetIconResource(sequenceForType(type))));
        }
        return profileIcon;
    }

    /**
     * Joda validates the fields, so month 0 or 13, or 30 February, throws
     * IllegalFieldValueException instead of rolling over into another month.
     */
    public LocalDate getDate() {
        return new LocalDate(year, month, day);
    }

    /**
     * If a put throws, the error is logged and the object is returned with only the keys written
     * before it. A null iconName removes "in" rather than storing it, and fromJson then reads it
     * back as "".
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", profileId);
            object.put("ty", type);
            object.put("ti", title);
            object.put("ic", iconType);
            object.put("l", layout);
            object.put("in", iconName);
            object.put("df", format);
            object.put("s", sequence);
            object.put("y", year);
            object.put("m", month);
            object.put("d", day);
            object.put("bc", backgroundColor);
            object.put("tc", textColor);
            object.put("rc", ringColor);
        } catch (JSONException e) {
            Logger.log("DDayLogCommons", e);
        }
        return object;
    }

    /**
     * Builds a square, circular copy of the image with a ring in ringColor. A 300x200 image is
     * center-cropped to 200x200, masked to a 200-pixel circle, and ringed by a circle centered at
     * (100, 100) with radius 100.
     */
    private Bitmap makeRoundIcon(Bitmap origin) {
        int targetSize = Math.min(origin.getWidth(), origin.getHeight());
        Bitmap source = ThumbnailUtils.extractThumbnail(origin, targetSize, targetSize);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Clears the new bitmap to fully transparent, so everything outside the oval stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        // The paint is still in FILL style here, so this draws a solid disc that serves as the
        // mask; its red color never shows.
        canvas.drawOval(rectF, paint);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // SRC_IN keeps the photo's pixels only where the disc already has alpha, which cuts the
        // image to the circle. Bitmap drawing ignores the stroke style set just above.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        // 6sp is converted to pixels with the current display density. Because the circle's radius
        // is half the side, the stroke is centered on the bitmap edge and only its inner half
        // lands inside the bitmap.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
                MainApplication.getInstance().getResources().getDisplayMetrics()));
        paint.setColor(ringColor);
        canvas.drawCircle(targetSize * 0.5f, targetSize * 0.5f, (float) ((targetSize + targetSize) * 0.5 * 0.5),
                paint);
        return result;
    }

    @Override
    public String toString() {
        // The three color fields are not part of this text.
        return "id: " + profileId + ", type: " + type + ", title: " + title + ", icon: " + iconType
                + ", layout: " + layout + ", icon name: " + iconName + ", format: " + format
                + ", sequence: " + sequence + ", y: " + year + ", m: " + month + ", d: " + day;
    }

    /**
     * The type codes are what "ty" stores and what every switch on profile.type compares against;
     * renaming a code breaks profiles that were saved with the old value.
     */
    public static class Type {
        public static final String BIRTHDAY = "bd";
        public static final String ANNIVERSARY = "an";
        public static final String LOVER = "lv";
        public static final String COMING_UP = "up";

        private Type() {
        }
    }

    /**
     * custom tells callers whether bitmap is a rounded user image or a bundled drawable.
     */
    public static class ProfileIcon {
        public boolean custom;
        public Bitmap bitmap;

        ProfileIcon(boolean custom, Bitmap bitmap) {
            this.custom = custom;
            this.bitmap = bitmap;
        }
    }

}
