/*
 * Renders a profile as widget content, either as RemoteViews for the home screen or as an inflated
 * View inside the app. Both use the same layout choice, colors, title, text and icon. A null
 * profile produces the setup placeholder, but only in the RemoteViews path. updateWidget and
 * updateAll push stored widgets to AppWidgetManager through AppWidgetData.createRemoteViews, which
 * calls back into createRemoteViews here.
 */
package com.welrelia.dday.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileHelper;
import com.welrelia.dday.storage.AppWidgetStore;

public class AppWidgetViews {

    /**
     * In both branches exactly one of icon and custom_icon ends up visible. The other is INVISIBLE
     * rather than GONE, so it still keeps its space in the layout.
     */
    public static RemoteViews createRemoteViews(Context context, Profile profile) {
        int layoutId = layoutFor(profile);
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        if (profile == null) {

            // no profile chosen yet: show the setup placeholder
            applyBackgroundTint(views, R.id.background_image, Color.parseColor("#FFE47E"));
            applyTextColor(views, R.id.title, Color.parseColor("#68492A"));

            views.setTextViewText(R.id.title,
                    context.getString(R.string.app_widget_setup));

            views.setViewVisibility(R.id.text, View.GONE);
            views.setImageViewResource(R.id.icon,
                    R.drawable.widget_icon_unknown);
            views.setViewVisibility(R.id.icon, View.VISIBLE);
            views.setViewVisibility(R.id.custom_icon, View.INVISIBLE);

        } else {
            applyBackgroundTint(views, R.id.background_image, profile.backgroundColor);

            applyTextColor(views, R.id.title, profile.textColor);
            views.setTextViewText(R.id.title, profile.title);

            applyTextColor(views, R.id.text, profile.textColor);
            views.setTextViewText(R.id.text,
                    ProfileHelper.getProfileText(context, profile));
            views.setViewVisibility(R.id.text, View.VISIBLE);

            Profile.ProfileIcon profileIcon = profile.loadIcon();
            if (profileIcon.custom) {
                views.setImageViewBitmap(R.id.custom_icon, profileIcon.bitmap);
                views.setViewVisibility(R.id.custom_icon, View.VISIBLE);
                views.setViewVisibility(R.id.icon, View.INVISIBLE);
            } else {
                views.setImageViewBitmap(R.id.icon, profileIcon.bitmap);
                views.setViewVisibility(R.id.icon, View.VISIBLE);
                views.setViewVisibility(R.id.custom_icon, View.INVISIBLE);
            }
        }
        return views;
    }

    /**
     * The profile must be non-null here, since its fields are read without a check. Otherwise this
     * mirrors the profile branch of createRemoteViews, applied to real views.
     */
    private static View inflateView(Context context, Profile profile) {
        int layoutId = layoutFor(profile);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);

        ImageView backgroundImage = view.findViewById(R.id.background_image);
        // The tint uses only the RGB part of the color, and the alpha goes to the image alpha,
        // matching applyBackgroundTint.
        backgroundImage.setColorFilter(Color.rgb(
                Color.red(profile.backgroundColor),
                Color.green(profile.backgroundColor),
                Color.blue(profile.backgroundColor)));
        backgroundImage.setImageAlpha(Color.alpha(profile.backgroundColor));

        Profile.ProfileIcon profileIcon = profile.loadIcon();
        if (profileIcon.custom) {
            ImageView customIcon = view.findViewById(R.id.custom_icon);
            customIcon.setVisibility(View.VISIBLE);
            customIcon.setImageBitmap(profileIcon.bitmap);

            ImageView icon = view.findViewById(R.id.icon);
            icon.setVisibility(View.INVISIBLE);
        } else {
            ImageView icon = view.findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            icon.setImageBitmap(profileIcon.bitmap);

            ImageView customIcon = view.findViewById(R.id.custom_icon);
            customIcon.setVisibility(View.INVISIBLE);
        }

        TextView title = view.findViewById(R.id.title);
        title.setTextColor(profile.textColor);
        title.setText(profile.title);

        TextView text = view.findViewById(R.id.text);
        text.setTextColor(profile.textColor);
        text.setText(ProfileHelper.getProfileText(context, profile));

        return view;
    }

    /**
     * Only layout value 2 selects app_widget_2. A null profile or any other value, such as 1 or 3,
     * falls back to app_widget_1.
     */
    private static int layoutFor(Profile profile) {
        int layoutId = R.layout.app_widget_1;
        if (profile != null) {
            switch (profile.layout) {
                case 2:
                    layoutId = R.layout.app_widget_2;
                    break;
            }
        }
        return layoutId;
    }

    /**
     * The container is cleared first, so repeated calls replace the preview instead of stacking
     * views.
     */
    public static void showIn(Context context, Profile profile,
                              ViewGroup container) {
        container.removeAllViews();
        container.addView(inflateView(context, profile));
    }

    /**
     * Splits an ARGB color into an opaque RGB color filter and a separate alpha. For example,
     * 0x80FF0000 becomes filter rgb(255,0,0) with alpha 128, so the translucency is applied once,
     * through setAlpha.
     */
    private static void applyBackgroundTint(RemoteViews views, int viewId, int color) {
        views.setInt(viewId, "setColorFilter", Color.rgb(
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        ));

        views.setInt(viewId, "setAlpha", Color.alpha(color));
    }

    private static void applyTextColor(RemoteViews views, int viewId, int color) {
        views.setTextColor(viewId, color);
    }

    /**
     * Only widgets with a record in AppWidgetStore are redrawn.
     */
    public static void updateAll(Context context) {
        for (AppWidgetData widget : AppWidgetStore.getAllAppWidgets())
            updateWidget(context, widget);
    }

    /**
     * Views are built through the widget's own createRemoteViews, so the tap intent is attached
     * along with the content.
     */
    public static void updateWidget(Context context, AppWidgetData widget) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widget.widgetId, widget.createRemoteViews(context));
    }

}
