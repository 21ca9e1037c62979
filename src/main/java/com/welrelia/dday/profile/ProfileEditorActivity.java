/*
 * Lets the user create or edit one Profile (title, date, icon, date format or sequence, three
 * colours and a layout) and redraws an app-widget preview after each change. readIntent reads the
 * profile type and action from the launching Intent, creates or loads the Profile and throws if
 * either is unknown; it must run after initViews because it writes into the views. Every editor
 * writes straight into the shared profile field, then calls refreshUi or the narrower updateTitle,
 * updateLayoutHighlight and updateWidget. A custom icon passes a storage permission check, the
 * image picker and a UCrop screen whose result arrives in onActivityResult. Saving and removing
 * both go through ProfileStore and then finish the activity.
 */
package com.welrelia.dday.profile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.welrelia.dday.R;
import com.welrelia.dday.analytics.AnalyticsLogger;
import com.welrelia.dday.appwidget.AppWidgetViews;
import com.welrelia.dday.AppUi;
import com.welrelia.dday.permission.StoragePermissionHelper;
import com.welrelia.dday.storage.ProfileStore;
import com.welrelia.dday.widget.PopupDateFormat;
import com.welrelia.dday.widget.PopupIcon;
import com.welrelia.dday.widget.PopupSequence;
import com.welrelia.dday.widget.WidgetAppWidgetPreview;
import com.welrelia.dday.widget.WidgetButton;
import com.welrelia.dday.widget.WidgetEditText;
import com.welrelia.dday.widget.WidgetTextView;
import com.welrelia.dday.widget.WidgetViewColor;
import com.welrelia.dday.widget.WidgetViewImage;
import com.welrelia.dday.widget.WidgetViewLayout;
import com.yalantis.ucrop.UCrop;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;

import org.joda.time.LocalDate;

/**
 * Implements StoragePermissionHelper.PermissionCallback and c.c.a.a_2; the methods j, l and h
 * below are the c.c.a.a_2 overrides.
 */
public class ProfileEditorActivity extends AppCompatActivity implements StoragePermissionHelper.PermissionCallback, c.c.a.a_2 {
    /**
     * readIntent compares getAction() with this and ACTION_UPDATE; any other action leaves the
     * profile field as it was.
     */
    public static final String ACTION_CREATE = "action_create";
    public static final String ACTION_UPDATE = "action_update";
    /**
     * Read by readIntent on the update path, with 0 when absent, and also put into the result
     * Intent by onSaveClick.
     */
    public static final String EXTRA_PROFILE_ID = "profile_id";
    /**
     * readIntent reads the extra with the literal "profile_type", which has the same value as this
     * constant.
     */
    public static final String EXTRA_PROFILE_TYPE = "profile_type";
    /**
     * The three popups are inflated once in initViews and reused for every click.
     */
    private EasyPopup iconPopup;
    private EasyPopup dateFormatPopup;
    private EasyPopup sequencePopup;
    private TextView titleView;
    private TextView subtitleView;
    private WidgetAppWidgetPreview widgetPreview;
    private WidgetEditText nameEdit;
    private WidgetViewImage iconWidget;
    private WidgetTextView dateWidget;
    private WidgetTextView dateFormatWidget;
    private WidgetTextView sequenceWidget;
    private View dateSpace;
    private WidgetViewColor textColorWidget;
    private WidgetViewColor backgroundColorWidget;
    private WidgetViewColor ringColorWidget;
    private WidgetViewLayout layoutTypeWidget;
    private TextView removeButton;
    /**
     * Built with this activity as both its context and its callback, so a grant comes back through
     * onPermissionGranted.
     */
    private StoragePermissionHelper photoPicker;
    private c.c.a.b_2 imagePicker;
    /**
     * Set from the picked file in startCrop, and copied into profile.iconName only when the crop
     * returns RESULT_OK.
     */
    private String photoFileName;
    /**
     * The one model edited here; null until readIntent runs. Listeners change it in place, and
     * nothing is passed to ProfileStore.saveProfile until onSaveClick.
     */
    private Profile profile;
    /**
     * Holds one of "an", "bd", "up" or "lv" once readIntent returns; refreshUi passes it to
     * ProfileHelper.getTypeTitle.
     */
    private String profileType;

    @Override
    protected void onCreate(Bundle bundle) {
        // The order matters: initViews must create the views before readIntent sets their titles
        // and visibility. Nothing is drawn from the profile here; onResume, which follows, calls
        // refreshUi.
        super.onCreate(bundle);
        this.photoPicker = new StoragePermissionHelper(this, this);
        // The builder gets the package name and this activity, which implements c.c.a.a_2, and a()
        // returns the picker kept in imagePicker.
        c.c.a.b_2.a_2 builder = new c.c.a.b_2.a_2(this);
        builder.g(false);
        builder.d(getPackageName());
        builder.i(this);
        this.imagePicker = builder.a();
        initViews();
        readIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because readIntent reads getIntent(); without it the old Intent
        // would be parsed again. The onResume that follows redraws the new profile.
        setIntent(intent);
        readIntent();
    }

    private void initViews() {
        // The layout is set first, because every findViewById below depends on it.
        setContentView(R.layout.activity_profile_editor);
        AppUi.applyStatusBarStyle(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onBackClick(view);
            }
        });
        this.titleView = findViewById(R.id.title);
        this.subtitleView = findViewById(R.id.subtitle);
        this.widgetPreview = findViewById(R.id.app_widget_preview_layout);
        this.widgetPreview.setWallpaper(AppUi.getWallpaperBitmap(this, true));
        this.nameEdit = findViewById(R.id.profile_name);
        this.nameEdit.getContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs on each edit and also when refreshUi sets the text. It updates only
                // the title and the preview, not the whole screen, so it never calls setText again
                // and cannot loop.
                ProfileEditorActivity.this.profile.title = editable.toString();
                ProfileEditorActivity.this.updateTitle();
                ProfileEditorActivity.this.updateWidget();
            }
        });
        PopupIcon popupIcon = (PopupIcon) getLayoutInflater().inflate(R.layout.popup_icon, null);
        popupIcon.setOnSelectedListener(new PopupIcon.IconListener() {
            @Override
            public void onSelected(int i) {
                // The popup closes before either branch runs.
                ProfileEditorActivity.this.iconPopup.dismiss();
                // -1 means a custom photo is to be picked
                if (i == -1) {
                    // The profile is left unchanged here; iconType becomes -1 only after a crop
                    // returns RESULT_OK in onActivityResult.
                    ProfileEditorActivity.this.imagePicker.m();
                    return;
                }
                ProfileEditorActivity.this.profile.iconType = i;
                ProfileEditorActivity.this.refreshUi();
            }
        });
        this.iconPopup = AppUi.createPopup(this, popupIcon);
        this.iconWidget = findViewById(R.id.app_widget_icon);
        this.iconWidget.getTitle().setText(R.string.profile_icon);
        this.iconWidget.getClickArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onIconClick(view);
            }
        });
        this.dateWidget = findViewById(R.id.date);
        this.dateWidget.getContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onDateClick(view);
            }
        });
        PopupDateFormat popupDateFormat = (PopupDateFormat) getLayoutInflater().inflate(R.layout.popup_date_format, null);
        // The popup offers the codes 1 to 3. The chosen code is stored in profile.format, and
        // refreshUi turns it into a label through AppUi.getDateFormatResId.
        popupDateFormat.setOptions(new PopupDateFormat.DateFormatListener() {
            @Override
            public void onSelected(int i) {
                ProfileEditorActivity.this.profile.format = i;
                ProfileEditorActivity.this.dateFormatPopup.dismiss();
                ProfileEditorActivity.this.refreshUi();
            }
        }, new int[]{1, 2, 3});
        this.dateFormatPopup = AppUi.createPopup(this, popupDateFormat);
        this.dateFormatWidget = findViewById(R.id.date_format);
        this.dateFormatWidget.getTitle().setText(R.string.profile_display_type);
        this.dateFormatWidget.getContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onDateFormatClick(view);
            }
        });
        PopupSequence popupSequence = (PopupSequence) getLayoutInflater().inflate(R.layout.popup_sequence, null);
        // As with the date format, codes 1 to 3 are offered; the chosen code goes to
        // profile.sequence and is shown through AppUi.getSequenceResId.
        popupSequence.setOptions(new PopupSequence.SequenceListener() {
            @Override
            public void onSelected(int i) {
                ProfileEditorActivity.this.profile.sequence = i;
                ProfileEditorActivity.this.sequencePopup.dismiss();
                ProfileEditorActivity.this.refreshUi();
            }
        }, new int[]{1, 2, 3});
        this.sequencePopup = AppUi.createPopup(this, popupSequence);
        this.sequenceWidget = findViewById(R.id.sequence);
        this.sequenceWidget.getTitle().setText(getString(R.string.profile_sequence));
        this.sequenceWidget.getContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onSequenceClick(view);
            }
        });
        this.dateSpace = findViewById(R.id.date_space);
        this.textColorWidget = findViewById(R.id.text_color);
        this.textColorWidget.getTitle().setText(R.string.profile_text_color);
        this.textColorWidget.getClickArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onTextColorClick(view);
            }
        });
        this.backgroundColorWidget = findViewById(R.id.background_color);
        this.backgroundColorWidget.getTitle().setText(R.string.profile_background_color);
        this.backgroundColorWidget.getClickArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onBackgroundColorClick(view);
            }
        });
        this.ringColorWidget = findViewById(R.id.ring_color);
        this.ringColorWidget.getTitle().setText(R.string.profile_ring_color);
        // The ring row's own divider stays hidden. refreshUi shows the text and background colour
        // dividers only while the ring row is visible.
        this.ringColorWidget.getDivider().setVisibility(View.GONE);
        this.ringColorWidget.getClickArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onRingColorClick(view);
            }
        });
        this.layoutTypeWidget = findViewById(R.id.layout_type);
        this.layoutTypeWidget.getTitle().setText(R.string.profile_layout);
        this.layoutTypeWidget.getDivider().setVisibility(View.GONE);
        // The loop variable is final, so each listener keeps its own value: the view for layout 1
        // sets layout 1, and the view for layout 2 sets layout 2.
        for (final int i : new int[]{1, 2}) {
            this.layoutTypeWidget.getLayoutView(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditorActivity.this.setLayoutType(i);
                }
            });
        }
        this.removeButton = findViewById(R.id.btn_remove);
        this.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onRemoveClick(view);
            }
        });
        WidgetButton widgetButton = findViewById(R.id.btn_save);
        widgetButton.getButton().setText(R.string.btn_save);
        // The click listener is set on the WidgetButton itself, while the label is set on its
        // inner getButton().
        widgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfileEditorActivity.this.onSaveClick(view);
            }
        });
    }

    private void onBackClick(View view) {
        // Leaves without calling ProfileStore.saveProfile and without setting a result.
        finish();
    }

    private void onIconClick(View view) {
        // The keyboard is hidden before each popup or dialog in these handlers, so it does not
        // cover them.
        AppUi.hideKeyboard(this);
        // When checkStoragePermission returns false, nothing opens here. onPermissionGranted taps the
        // icon again once access is given.
        if (this.photoPicker.checkStoragePermission()) {
            ((PopupIcon) this.iconPopup.getContentView()).setProfile(this.profile);
            this.iconPopup.showAsDropDown(view);
        }
    }

    private void onDateClick(View view) {
        AppUi.hideKeyboard(this);
        // Passing -1 for both bounds leaves the picker unbounded, because showDatePicker applies
        // only values above 0.
        showDatePicker(-1, -1);
    }

    private void onDateFormatClick(View view) {
        AppUi.hideKeyboard(this);
        this.dateFormatPopup.showAsDropDown(view);
    }

    private void onSequenceClick(View view) {
        AppUi.hideKeyboard(this);
        this.sequencePopup.showAsDropDown(view);
    }

    private void onTextColorClick(View view) {
        AppUi.hideKeyboard(this);
        showTextColorDialog();
    }

    private void onBackgroundColorClick(View view) {
        AppUi.hideKeyboard(this);
        showBackgroundColorDialog();
    }

    private void onRingColorClick(View view) {
        AppUi.hideKeyboard(this);
        showRingColorDialog();
    }

    private void onRemoveClick(View view) {
        // AppUi shows the confirmation, and its callback hands the dialog on to onRemoveConfirmed.
        AppUi.showDeleteConfirm(this, new b.a.a.a.b_2.e_2() {
            @Override
            public final void a(b.a.a.a.b_2 dialog) {
                ProfileEditorActivity.this.onRemoveConfirmed(dialog);
            }
        });
    }

    private void onRemoveConfirmed(b.a.a.a.b_2 dialog) {
        // The dialog is dismissed before finish. No result is set, so the caller gets
        // RESULT_CANCELED. Unlike saving, this does not call scheduleDailyAlarm.
        dialog.dismiss();
        ProfileStore.deleteProfile(this.profile.profileId);
        finish();
    }

    private void onSaveClick(View view) {
        // fall back to the type title when no name was entered
        if (TextUtils.isEmpty(this.profile.title) || this.profile.title.trim().length() == 0) {
            this.profile.title = this.subtitleView.getText().toString();
        }
        ProfileStore.saveProfile(this.profile);
        // The alarm is scheduled after the profile is stored.
        ProfileHelper.scheduleDailyAlarm(this);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PROFILE_ID, this.profile.profileId);
        // The caller receives the saved profile's id under EXTRA_PROFILE_ID.
        setResult(RESULT_OK, intent);
        finish();
        // finish() does not end this method, so the save is still logged after it.
        AnalyticsLogger.logProfileSaved(this.profile);
    }

    /**
     * A layout change affects only the highlight and the preview, so the full refreshUi is
     * skipped.
     */
    private void setLayoutType(int i) {
        this.profile.layout = i;
        updateLayoutHighlight();
        updateWidget();
    }

    private void showDatePicker(long minDate, long maxDate) {
        // Joda months run from 1 to 12 and DatePicker months from 0 to 11. For March,
        // getMonthOfYear() gives 3, the picker gets 2, and onDateSet stores 2 + 1 = 3 again.
        LocalDate date = this.profile.getDate();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                ProfileEditorActivity.this.profile.year = year;
                ProfileEditorActivity.this.profile.month = month + 1;
                ProfileEditorActivity.this.profile.day = day;
                ProfileEditorActivity.this.refreshUi();
            }
        }, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        // A bound of 0 or below is ignored, which lets callers pass -1 for no limit.
        if (minDate > 0) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate > 0) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }
        datePickerDialog.show();
    }

    /**
     * The three colour dialogs share one pattern. Select writes the picked ARGB int into one
     * profile field and redraws; Cancel leaves the profile untouched.
     */
    private void showBackgroundColorDialog() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle(R.string.profile_background_color);
        builder.initialColor(this.profile.backgroundColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.showAlphaSlider(true);
        builder.showLightnessSlider(true);
        builder.density(9);
        builder.setPositiveButton(R.string.btn_select, new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                ProfileEditorActivity.this.profile.backgroundColor = selectedColor;
                ProfileEditorActivity.this.refreshUi();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.build().show();
    }

    private void showTextColorDialog() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle(R.string.profile_text_color);
        builder.initialColor(this.profile.textColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.showAlphaSlider(true);
        builder.showLightnessSlider(true);
        builder.density(9);
        builder.setPositiveButton(R.string.btn_select, new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                ProfileEditorActivity.this.profile.textColor = selectedColor;
                ProfileEditorActivity.this.refreshUi();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.build().show();
    }

    private void showRingColorDialog() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle(R.string.profile_ring_color);
        builder.initialColor(this.profile.ringColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        // Unlike the text and background dialogs, the ring dialog hides the alpha slider, so this
        // colour is picked without an alpha control.
        builder.showAlphaSlider(false);
        builder.showLightnessSlider(true);
        builder.density(9);
        builder.setPositiveButton(R.string.btn_select, new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                ProfileEditorActivity.this.profile.ringColor = selectedColor;
                ProfileEditorActivity.this.refreshUi();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.build().show();
    }

    @Override
    public void j(File file) {
        startCrop(file);
    }

    @Override
    public void l(File file) {
        startCrop(null);
    }

    /**
     * A null file just redraws the screen. Otherwise the crop screen opens, and its result comes
     * back to onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(File file) {
        if (file != null) {
            UCrop.Options options = new UCrop.Options();
            // Draws a circular dimmed overlay on the crop screen.
            options.setCircleDimmedLayer(true);
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.photo_selector_status_bar_bg));
            options.setToolbarColor(ContextCompat.getColor(this, R.color.photo_selector_toolbar_bg));
            options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.photo_selector_toolbar_text));
            // Only the name of the picked file is kept, and it is later stored as iconName.
            this.photoFileName = file.getName();
            // In sp, the size cap scales with font scale: 52 sp at a
            // scaled density of 3.0 gives 156 px. The crop is square and is written to
            // profile.customIconFile(), not to the picked file.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 52.0f, getResources().getDisplayMetrics());
            UCrop.of(Uri.fromFile(file), Uri.fromFile(this.profile.customIconFile())).withMaxResultSize(size, size).withAspectRatio(1.0f, 1.0f).withOptions(options).start(this);
            return;
        }
        refreshUi();
    }

    /**
     * Rewrites every view from the profile. It runs on each resume and after most edits, so a view
     * never has to be kept in step on its own.
     */
    private void refreshUi() {
        this.subtitleView.setText(ProfileHelper.getTypeTitle(this, this.profileType));
        // Setting the text fires the name field's TextWatcher, which writes the same title back
        // and redraws the title and preview.
        this.nameEdit.getContent().setText(this.profile.title);
        Profile.ProfileIcon icon = this.profile.loadIcon();
        this.iconWidget.getImage().setImageBitmap(icon.bitmap);
        // The ring colour row, and the dividers above it, are shown only when loadIcon reports a
        // custom icon.
        if (icon.custom) {
            this.ringColorWidget.setVisibility(View.VISIBLE);
            this.textColorWidget.getDivider().setVisibility(View.VISIBLE);
            this.backgroundColorWidget.getDivider().setVisibility(View.VISIBLE);
        } else {
            this.ringColorWidget.setVisibility(View.GONE);
            this.textColorWidget.getDivider().setVisibility(View.GONE);
            this.backgroundColorWidget.getDivider().setVisibility(View.GONE);
        }
        // Both labels are set even when readIntent has hidden their rows for the current type.
        this.dateFormatWidget.getContent().setText(getString(AppUi.getDateFormatResId(this.profile.format)));
        this.sequenceWidget.getContent().setText(getString(AppUi.getSequenceResId(this.profile.sequence)));
        this.dateWidget.getContent().setText(this.profile.formatDate());
        this.textColorWidget.getContent().setBackgroundColor(this.profile.textColor);
        this.backgroundColorWidget.getContent().setBackgroundColor(this.profile.backgroundColor);
        this.ringColorWidget.getContent().setBackgroundColor(this.profile.ringColor);
        updateTitle();
        updateLayoutHighlight();
        updateWidget();
    }

    private void updateWidget() {
        // Re-renders the preview container from the current profile through AppWidgetViews.showIn,
        // so edits show before saving.
        AppWidgetViews.showIn(this, this.profile, this.widgetPreview.getContainer());
    }

    private void updateLayoutHighlight() {
        // Only the layout view whose code equals profile.layout gets the highlight background. For
        // a value other than 1 or 2, none is highlighted.
        for (int i : new int[]{1, 2}) {
            if (i == this.profile.layout) {
                this.layoutTypeWidget.getLayoutView(i).setBackgroundResource(R.drawable.layout_type_bg);
            } else {
                this.layoutTypeWidget.getLayoutView(i).setBackground(null);
            }
        }
    }

    private void updateTitle() {
        this.titleView.setText(this.profile.title);
    }

    protected void readIntent() {
        boolean canRemove;
        Intent intent = getIntent();
        // String.valueOf turns a missing extra into the text "null". That text matches no case
        // below, so the IllegalArgumentException is thrown instead of the string switch hitting a
        // null.
        String type = String.valueOf(intent.getStringExtra("profile_type"));
        int typeIndex = -1;
        // The typeIndex order differs from the case order: "up" is 2 and "lv" is 3.
        switch (type) {
            case "an":
                typeIndex = 0;
                break;
            case "bd":
                typeIndex = 1;
                break;
            case "lv":
                typeIndex = 3;
                break;
            case "up":
                typeIndex = 2;
                break;
        }
        // Each known type sets both profileType and the field captions. A typeIndex still at -1
        // means an unknown type, and the method throws before touching the profile.
        if (typeIndex == 0) {
            this.profileType = "an";
            this.nameEdit.getTitle().setText(R.string.profile_subject);
            this.dateWidget.getTitle().setText(R.string.profile_date);
        } else if (typeIndex == 1) {
            this.profileType = "bd";
            this.nameEdit.getTitle().setText(R.string.profile_baby_name);
            this.dateWidget.getTitle().setText(R.string.profile_date);
        } else if (typeIndex == 2) {
            this.profileType = "up";
            this.nameEdit.getTitle().setText(R.string.profile_subject);
            this.dateWidget.getTitle().setText(R.string.profile_date);
        } else if (typeIndex == 3) {
            this.profileType = "lv";
            this.nameEdit.getTitle().setText(R.string.profile_his_her_name);
            this.dateWidget.getTitle().setText(R.string.profile_date_start);
        } else {
            throw new IllegalArgumentException("no profile type was found");
        }
        // The date spacer hides only for "up", the date format row shows only for "bd" and "lv", and
        // the sequence row shows only for "an".
        this.dateSpace.setVisibility(TextUtils.equals(this.profileType, "up") ? View.GONE : View.VISIBLE);
        this.dateFormatWidget.setVisibility((TextUtils.equals(this.profileType, "bd") || TextUtils.equals(this.profileType, "lv")) ? View.VISIBLE : View.GONE);
        this.sequenceWidget.setVisibility(TextUtils.equals(this.profileType, "an") ? View.VISIBLE : View.GONE);
        // A missing action becomes "null" here as well, which matches neither constant.
        String action = String.valueOf(intent.getAction());
        int actionIndex = -1;
        if (action.equals(ACTION_CREATE)) {
            actionIndex = 0;
        } else if (action.equals(ACTION_UPDATE)) {
            actionIndex = 1;
        }
        if (actionIndex == 0) {
            this.profile = Profile.create(this, this.profileType);
            canRemove = false;
        } else if (actionIndex != 1) {
            canRemove = false;
        } else {
            // A missing id defaults to 0. If ProfileStore.getProfile returns null, the null check
            // below throws.
            this.profile = ProfileStore.getProfile(intent.getIntExtra(EXTRA_PROFILE_ID, 0));
            // Only the update path makes the name field's title focusable.
            this.nameEdit.getTitle().setFocusable(true);
            this.nameEdit.getTitle().setFocusableInTouchMode(true);
            canRemove = true;
        }
        if (this.profile != null) {
            // The remove button is shown only for an existing profile loaded on the update path.
            if (canRemove) {
                this.removeButton.setVisibility(View.VISIBLE);
            } else {
                this.removeButton.setVisibility(View.GONE);
            }
        } else {
            throw new IllegalArgumentException("no profile was found");
        }
    }

    @Override
    public void h(Exception exc) {
        AppUi.showFileOpenError(this, null);
        startCrop(null);
    }

    @Override
    public int getRationaleMessageId() {
        // The message that StoragePermissionHelper shows to explain the storage request.
        return R.string.dialog_permission_read_external_storage_ringtone;
    }

    @Override
    public void startSettingsForResult(Intent intent, int i) {
        // Settings are started from this activity, so their result returns to onActivityResult,
        // where handleSettingsResult checks it first.
        startActivityForResult(intent, i);
    }

    @Override
    public void onPermissionGranted() {
        // This repeats the icon tap so the popup opens now that checkStoragePermission succeeds.
        this.iconWidget.getClickArea().performClick();
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to the helper, which can then call onPermissionGranted.
        this.photoPicker.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result the settings handler does not claim goes to the image picker first, including
        // the crop result, and is then checked against the crop request code.
        if (!this.photoPicker.handleSettingsResult(requestCode, resultCode, intent)) {
            try {
                this.imagePicker.d(requestCode, resultCode, intent);
            } catch (Throwable unused) {
                AppUi.showFileOpenError(this, intent == null ? null : intent.getDataString());
                startCrop(null);
            }
            // result of the crop screen
            if (requestCode == UCrop.REQUEST_CROP) {
                // Only on RESULT_OK does the profile switch to the custom icon. A
                // cancelled crop keeps the old icon but still redraws.
                if (resultCode == RESULT_OK) {
                    // -1 is the same value the icon popup uses for the custom choice.
                    this.profile.iconType = -1;
                    this.profile.iconName = this.photoFileName;
                }
                refreshUi();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate or onNewIntent, and after returning from the crop screen or
        // settings, so the screen always reflects the current profile.
        refreshUi();
    }
}
