/*
 * Edits one alarm held in the alarm field: loadAlarm creates a default record or fetches a stored
 * one by id, depending on the intent action. Every widget listener writes straight into that
 * object and then calls refresh or updateViews, which redraw all widgets from it. Popups, the
 * ringtone picker, the profile flow and the image picker report back through onActivityResult and
 * the listener methods, which also change alarm and refresh. AlarmStore.saveAlarm is called from
 * the Save button, which also reschedules alarms and returns the id as the activity result. A
 * settings observer, registered in onCreate and removed in onDestroy, keeps the volume bar
 * following the alarm stream while alarm.volume is -999.
 */
package com.welrelia.dday.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.welrelia.dday.AppUi;
import com.welrelia.dday.R;
import com.welrelia.dday.analytics.AnalyticsLogger;
import com.welrelia.dday.permission.StoragePermissionHelper;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileNavigator;
import com.welrelia.dday.storage.AlarmStore;
import com.welrelia.dday.widget.PopupBackground;
import com.welrelia.dday.widget.PopupGradually;
import com.welrelia.dday.widget.PopupSnooze;
import com.welrelia.dday.widget.PopupVibration;
import com.welrelia.dday.widget.WidgetAlarmDayPicker;
import com.welrelia.dday.widget.WidgetButton;
import com.welrelia.dday.widget.WidgetTextView;
import com.welrelia.dday.widget.WidgetViewVolume;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;

public class AlarmEditorActivity extends AppCompatActivity
		implements
		ProfileNavigator.ProfileResultListener,
		TimePickerDialog.OnTimeSetListener,
		StoragePermissionHelper.PermissionCallback, c.c.a.a_2,
		VolumeObserver.VolumeChangeListener {
	/**
	 * Request code for the system ringtone picker; onActivityResult checks it only after the
	 * profile and storage helpers have declined the result.
	 */
	private static final int REQ_RINGTONE = 1;

	/**
	 * The record being edited. It is null until loadAlarm runs, which is why onVolumeChanged
	 * checks it.
	 */
	private AlarmData alarm;

	private TextView removeButton;

	private NumberPickerView hourPicker;
	private NumberPickerView minutePicker;
	private WidgetAlarmDayPicker dayPicker;
	private WidgetTextView snoozeView;
	private EasyPopup snoozeDialog;
	private WidgetTextView profileView;
	private ProfileNavigator profileManager;
	private WidgetTextView backgroundView;
	private EasyPopup backgroundDialog;
	private WidgetTextView ringtoneView;
	private WidgetTextView vibrationView;
	private EasyPopup vibrationDialog;
	private WidgetTextView graduallyView;
	private EasyPopup graduallyDialog;
	private WidgetViewVolume volumeView;
	private AudioManager audioManager;
	private VolumeObserver settingsObserver;
	private StoragePermissionHelper storageManager;
	private c.c.a.b_2 imagePicker;

	/**
	 * Full redraw, including the seek bar position.
	 */
	private void refresh() {
		updateViews(true);
	}

	/**
	 * updateSeek is false only from the seek bar's own listener, so the bar being dragged is not
	 * reset under the finger. In system-volume mode the bar is always reset to the live stream
	 * level regardless of the flag.
	 */
	private void updateViews(boolean updateSeek) {
		// update UI

		hourPicker.setValue(alarm.hour);
		minutePicker.setValue(alarm.minute);

		// Seven day indexes, 0 to 6; styles are updated once, after every flag is set.
		for (int i : new int[]{0, 1, 2, 3, 4, 5, 6}) {
			dayPicker.setDaySelected(i, alarm.isDayOn(i));
		}
		dayPicker.updateDayStyles();

		snoozeView.getContent().setText(getString(R.string.snooze_display_string, alarm.snoozeMinutes));
		// Only the value 1 shows the profile label; any other value, such as -1, shows the custom
		// label.
		backgroundView.getContent().setText(getString(alarm.background == 1 ? R.string.background_profile : R.string.background_custom));
		vibrationView.getContent().setText(getString(alarm.vibrate ? R.string.common_on : R.string.common_off));
		graduallyView.getContent().setText(getString(alarm.gradually ? R.string.common_on : R.string.common_off));

		// -999 means the system alarm volume is used
		if (alarm.volume == -999) {
			volumeView.getSystemVolumeCheckBox().setChecked(true);
			volumeView.getIcon().setEnabled(false);
			volumeView.getIcon().setTextColor(Color.parseColor("#A5A5A5"));
			volumeView.getSeekBar().setEnabled(false);

			// In system-volume mode the disabled bar shows the current alarm stream level rather
			// than a stored value.
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
			// The animated setProgress overload exists only from API 24 (N).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				volumeView.getSeekBar().setProgress(currentVolume, true);
			} else {
				volumeView.getSeekBar().setProgress(currentVolume);
			}
			volumeView.setIcon(currentVolume);
		} else {
			volumeView.getSystemVolumeCheckBox().setChecked(false);
			volumeView.getIcon().setEnabled(true);
			volumeView.getIcon().setTextColor(Color.parseColor("#7F7F7F"));
			volumeView.getSeekBar().setEnabled(true);
			if (updateSeek) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					volumeView.getSeekBar().setProgress(alarm.volume, true);
				} else {
					volumeView.getSeekBar().setProgress(alarm.volume);
				}
			}
			volumeView.setIcon(alarm.volume);
		}

		Ringtone ringtone = alarm.getRingtone();
		// A null ringtone is shown as the "none" string.
		ringtoneView.getContent().setText(ringtone != null ? ringtone.getTitle(this) : getString(R.string.common_none));

		Profile p = alarm.getProfile();
		profileView.getContent().setText(p != null ? p.title : getString(R.string.common_none));
	}

	/**
	 * Registering is skipped when an observer already exists, so repeated calls add only one. The
	 * Handler is created on the calling (UI) thread, and this activity receives the
	 * onVolumeChanged callbacks.
	 */
	private void registerSettingsObserver() {
		if (settingsObserver == null) {
			settingsObserver = new VolumeObserver(this, new Handler(), AudioManager.STREAM_ALARM, this);
			getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		}
	}

	private void unregisterSettingsObserver() {
		if (settingsObserver != null) {
			getContentResolver().unregisterContentObserver(settingsObserver);
			// Cleared so that a later register call creates a fresh observer.
			settingsObserver = null;
		}
	}

	private void loadAlarm() {
		// find data
		Intent i = getIntent();
		// String.valueOf turns a null action into "null", so the switch matches no case instead of
		// throwing. alarm then keeps its previous value, which is null on the first call and leads
		// to the exception below.
		switch (String.valueOf(i.getAction())) {
			case "action_create":
				alarm = AlarmData.createDefault();
				removeButton.setVisibility(View.GONE);
				// A new alarm opens the profile selector at once. If the user cancels while
				// profileId is 0, onProfileSelected closes the editor.
				profileManager.openSelector(this, 2);
				break;
			case "action_update":
				// The id defaults to 0 when the extra is missing. An unknown id leaves alarm null
				// and reaches the exception.
				alarm = AlarmStore.getAlarm(i.getIntExtra("extra_alarm_id", 0));
				removeButton.setVisibility(View.VISIBLE);
				if (i.getBooleanExtra("extra_show_snooze_no_response_dialog", false)) {
					AppUi.showNoResponseDialog(this);
				}
				break;
		}

		if (alarm == null) {
			throw new IllegalArgumentException("no alarm data was found/created");
		}

		// refresh view
		refresh();
	}

	/**
	 * Setup order matters: helpers first, then every view, then loadAlarm last, because
	 * updateViews touches each view field and would hit nulls if called earlier.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// prepare data
		AppUi.applyStatusBarStyle(this);
		// Hardware volume keys in this screen adjust the alarm stream.
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		profileManager = new ProfileNavigator(this);
		storageManager = new StoragePermissionHelper(this, this);

		// image picker
		Point p = AppUi.getScreenSize(false);
		c.c.a.b_2.a_2 builder = new c.c.a.b_2.a_2(this);
		builder.b(p.x);
		builder.c(p.y);
		builder.g(true);
		builder.e(Bitmap.CompressFormat.JPEG);
		builder.h(p.x);
		builder.f(p.y);
		builder.d(getPackageName());
		builder.i(this);
		// imagePicker is invoked when the background popup returns -1, and fed results in
		// onActivityResult.
		imagePicker = builder.a();

		// create UI
		setContentView(R.layout.activity_alarm_editor);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {    // back button
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		removeButton = findViewById(R.id.btn_remove);
		removeButton.setOnClickListener(new View.OnClickListener() {    // remove button
			@Override
			public void onClick(View v) {
				// On confirm, the background file is deleted first, then the stored record. Alarms
				// are rescheduled before the screen closes.
				AppUi.showDeleteConfirm(AlarmEditorActivity.this, new b.a.a.a.b_2.e_2() {
					@Override
					public void a(b.a.a.a.b_2 dialog) {
						dialog.dismiss();
						alarm.deleteBackground();
						AlarmStore.deleteAlarms(alarm);
						AlarmScheduler.rescheduleAll(AlarmEditorActivity.this);
						finish();
					}
				});
			}
		});
		String[] values;

		// hour picker
		values = new String[24];
		for (int i = 0; i < values.length; ++i) {
			// Two-digit labels, for example 7 becomes "07" and 12 stays "12".
			values[i] = i < 10 ? "0" + i : ("" + i);
		}
		hourPicker = findViewById(R.id.picker_hour);
		hourPicker.setDisplayedValues(values);
		hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				// With the minimum at 0, newVal equals the label index, so 0 to 23 is stored
				// directly as the hour.
				alarm.hour = newVal;
			}
		});
		hourPicker.setMaxValue(values.length - 1);
		hourPicker.setMinValue(0);
		hourPicker.setContentTextTypeface(Typeface.createFromAsset(getAssets(), "fontello.ttf"));

		// minute picker
		values = new String[60];
		for (int i = 0; i < values.length; ++i) {
			values[i] = i < 10 ? "0" + i : ("" + i);
		}
		minutePicker = findViewById(R.id.picker_minute);
		minutePicker.setDisplayedValues(values);
		minutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				alarm.minute = newVal;
			}
		});
		minutePicker.setMaxValue(values.length - 1);
		minutePicker.setMinValue(0);
		minutePicker.setContentTextTypeface(Typeface.createFromAsset(getAssets(), "fontello.ttf"));

		// day picker
		dayPicker = findViewById(R.id.day_picker);
		dayPicker.getTitle().setText(R.string.alarm_repeat);
		dayPicker.setListener(new WidgetAlarmDayPicker.OnDayToggleListener() {
			@Override
			public void onDayChanged(int day, boolean active) {
				alarm.setDay(day, active);
			}
		});

		// snooze popup
		PopupSnooze snoozePopup = (PopupSnooze) getLayoutInflater().inflate(R.layout.popup_snooze, null);
		// Offers 5, 10, 15, 20 and 30 minutes. A choice stores the value, closes the popup and
		// redraws the snooze label.
		snoozePopup.setOptions(
				new PopupSnooze.SnoozeListener() {
					@Override
					public void onSelected(int minute) {
						alarm.snoozeMinutes = minute;
						snoozeDialog.dismiss();
						refresh();
					}
				},
				new int[]{
						5,
						10,
						15,
						20,
						30
				});
		snoozeDialog = AppUi.createPopup(this, snoozePopup);

		// snooze picker
		snoozeView = findViewById(R.id.snooze);
		snoozeView.getTitle().setText(R.string.alarm_snooze);
		snoozeView.getContent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the popup anchored below the tapped view.
				snoozeDialog.showAsDropDown(view);
			}
		});

		// vibration popup
		PopupVibration vibrationPopup = (PopupVibration) getLayoutInflater().inflate(R.layout.popup_vibration, null);
		vibrationPopup.setOnSelectedListener(new PopupVibration.VibrationListener() {
			@Override
			public void onSelected(boolean vibration) {
				alarm.vibrate = vibration;
				vibrationDialog.dismiss();
				refresh();
			}
		});
		vibrationDialog = AppUi.createPopup(this, vibrationPopup);

		// vibration picker
		vibrationView = findViewById(R.id.vibration);
		vibrationView.getTitle().setText(R.string.alarm_vibration);
		vibrationView.getContent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				vibrationDialog.showAsDropDown(view);
			}
		});

		// gradually popup
		PopupGradually graduallyPopup = (PopupGradually) getLayoutInflater().inflate(R.layout.popup_gradually, null);
		graduallyPopup.setOnSelectedListener(new PopupGradually.GraduallyListener() {
			@Override
			public void onSelected(boolean gradually) {
				alarm.gradually = gradually;
				graduallyDialog.dismiss();
				refresh();
			}
		});
		graduallyDialog = AppUi.createPopup(this, graduallyPopup);

		// gradually picker
		graduallyView = findViewById(R.id.gradually);
		graduallyView.getTitle().setText(R.string.alarm_gradually);
		graduallyView.getContent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				graduallyDialog.showAsDropDown(view);
			}
		});

		// profile picker
		profileView = findViewById(R.id.profile_picker);
		profileView.getTitle().setText(R.string.alarm_profile);
		profileView.getContent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				profileManager.openSelector(AlarmEditorActivity.this, 2);
			}
		});

		// background popup
		PopupBackground backgroundPopup = (PopupBackground) getLayoutInflater().inflate(R.layout.popup_background, null);
		backgroundPopup.setOnSelectedListener(new PopupBackground.BackgroundListener() {
			@Override
			public void onSelected(int background) {
				// The value is stored and shown before the picker opens. If the picker is
				// cancelled, applyBackgroundFile(null) turns -1 back into 1 when no custom file
				// exists.
				alarm.background = background;
				backgroundDialog.dismiss();
				refresh();

				// -1 means a custom background file
				if (background == -1) {
					imagePicker.m();
				}
			}
		});
		backgroundDialog = AppUi.createPopup(this, backgroundPopup);

		// background picker
		backgroundView = findViewById(R.id.background_picker);
		backgroundView.getTitle().setText(R.string.alarm_background);
		backgroundView.getContent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the check returns false, the click target 2 is remembered so
				// onPermissionGranted can replay this click.
				if (storageManager.checkStoragePermission()) {
					backgroundDialog.showAsDropDown(view);
				} else {
					pendingClickTarget = 2;
				}
			}
		});

		// ringtone picker
		ringtoneView = findViewById(R.id.ringtone);
		ringtoneView.getTitle().setText(R.string.alarm_ringtone);
		ringtoneView.getContent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (storageManager.checkStoragePermission()) {
					// Opens the system picker with the current URI preselected, default and silent
					// entries listed, and alarm sounds only.
					Intent intent = new Intent(
							RingtoneManager.ACTION_RINGTONE_PICKER);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarm.ringtoneUri);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
							Settings.System.DEFAULT_ALARM_ALERT_URI);
					startActivityForResult(intent, REQ_RINGTONE);
				} else {
					pendingClickTarget = 1;
				}
			}
		});

		// volume picker
		volumeView = findViewById(R.id.volume);
		volumeView.getTitle().setText(R.string.alarm_volume);
		volumeView.getSystemVolumeCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking seeds a fixed volume from the current alarm stream level, so the bar
				// keeps its position. A box that refresh sets to match the alarm changes nothing.
				if (isChecked == (alarm.volume == -999)) {
					return;
				}
				alarm.volume = isChecked ? -999 : audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
				refresh();
			}
		});
		volumeView.getIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles mute. A volume of 5 becomes 0, and 0 becomes the current stream level,
				// for example 4.
				if (alarm.volume == 0) {
					alarm.volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
				} else {
					alarm.volume = 0;
				}
				refresh();
			}
		});
		// The bar maximum is the stream maximum, so progress maps one to one onto alarm-stream
		// steps.
		volumeView.getSeekBar().setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
		volumeView.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are stored. Programmatic setProgress calls from updateViews and
				// onVolumeChanged are ignored, so a -999 setting is never overwritten by them.
				if (fromUser) {
					alarm.volume = progress;
					updateViews(false);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// preview button
		WidgetButton btnPreview = findViewById(R.id.btn_preview);
		btnPreview.getButton().setText(R.string.btn_preview);
		btnPreview.getButton().setTextColor(Color.parseColor("#7f7f7f"));
		btnPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview gets a copy taken at click time, passed through AlarmActivity's
				// static field, with a "action_preview" intent.
				AlarmActivity.previewAlarm = AlarmData.copy(alarm);
				Intent i = new Intent("action_preview", null, AlarmEditorActivity.this, AlarmActivity.class);
				startActivity(i);
			}
		});

		// save button
		WidgetButton btnSave = findViewById(R.id.btn_save);
		btnSave.getButton().setText(R.string.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving always enables the alarm, stores it, reschedules, and returns its id as
				// the result. The analytics call still runs because finish() does not stop this
				// method.
				alarm.enable = true;
				AlarmStore.saveAlarm(alarm);
				AlarmScheduler.rescheduleAll(AlarmEditorActivity.this);

				Intent data = new Intent();
				data.putExtra("extra_alarm_id", alarm.id);
				setResult(RESULT_OK, data);

				finish();

				AnalyticsLogger.logAlarmSaved(alarm);
			}
		});

		// Registered before loadAlarm, so volume callbacks may arrive while alarm is still null.
		registerSettingsObserver();

		// get default data
		loadAlarm();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterSettingsObserver();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes loadAlarm read the new intent. The alarm object is replaced, so unsaved
		// edits are discarded.
		setIntent(intent);
		loadAlarm();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so the helper can call onPermissionGranted or onPermissionDenied.
		storageManager.handlePermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		alarm.hour = hourOfDay;
		alarm.minute = minute;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The profile helper and the storage settings helper get the result first. Whichever one
		// claims it ends the handling through the short-circuit.
		if (profileManager.onActivityResult(requestCode, resultCode, data) ||
				storageManager.handleSettingsResult(requestCode, resultCode, data)) {
			return;
		}

		// image result
		try {
			if (resultCode == RESULT_OK) {
				imagePicker.d(requestCode, resultCode, data);
			} else {
				applyBackgroundFile(null);
			}
		} catch (Throwable t) {
			AppUi.showFileOpenError(this, data == null ? null : data.getDataString());
			applyBackgroundFile(null);
		}

		if (requestCode == REQ_RINGTONE) {
			if (resultCode == RESULT_OK) {
				Uri uri =
						data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// A null pick, which is what the silent entry returns, is stored as Uri.EMPTY.
				if (uri == null) {
					alarm.ringtoneUri = Uri.EMPTY;
				} else {
					alarm.ringtoneUri = uri;
				}
			}
			// Redraws whether the picker was confirmed or cancelled.
			refresh();
		}
	}

	/**
	 * Last step of the new-profile flow (selector, type, editor). On failure the alarm editor
	 * closes.
	 */
	@Override
	public void onProfileCreated(boolean success, int profileId) {
		if (success) {
			alarm.profileId = profileId;
			refresh();
		} else {
			finish();
		}
	}

	/**
	 * Profile id 0 starts the creation flow: openTypeSelector leads to onTypeSelected, then
	 * openEditor, then onProfileCreated. A cancel closes the editor only when the alarm still has
	 * no profile.
	 */
	@Override
	public void onProfileSelected(boolean success, int profileId) {
		if (success) {
			alarm.profileId = profileId;
			if (profileId == 0) {
				profileManager.openTypeSelector(this);
			}
			refresh();
		} else {
			if (alarm.profileId == 0) {
				finish();
			}
		}
	}

	@Override
	public void onTypeSelected(boolean success, String profileType) {
		if (success) {
			profileManager.openEditor(this, profileType);
		} else {
			finish();
		}
	}

	/**
	 * Records which click to replay after a permission grant: 1 for the ringtone, 2 for the
	 * background. Any other value does nothing.
	 */
	private int pendingClickTarget;

	@Override
	public void onPermissionGranted() {
		switch (pendingClickTarget) {
			case 1:
				ringtoneView.getContent().performClick();
				break;
			case 2:
				backgroundView.getContent().performClick();
				break;
		}
	}

	@Override
	public void onPermissionDenied() {

	}

	@Override
	public int getRationaleMessageId() {
		return R.string.dialog_permission_read_external_storage_ringtone;
	}

	@Override
	public void startSettingsForResult(Intent settings, int code) {
		startActivityForResult(settings, code);
	}

	/**
	 * Hands the received file to applyBackgroundFile, which moves it and decides the background
	 * value.
	 */
	@Override
	public void l(File file) {
		applyBackgroundFile(file);
	}

	@Override
	public void j(File file) {
		// not used here
	}

	/**
	 * Shows the file error and falls back to the profile background when no custom file exists.
	 */
	@Override
	public void h(Exception e) {
		AppUi.showFileOpenError(this, null);
		applyBackgroundFile(null);
	}

	/**
	 * With a file, it moves the file and sets -1 if a background file then exists, otherwise 1.
	 * Whatever the input, -1 without an existing file becomes 1. Example: the user chooses -1 and
	 * cancels, so null is passed, no file is found, and the label shows the profile background.
	 */
	private void applyBackgroundFile(File f) {
		if (f != null) {
			alarm.moveBackgroundFile(f);
			alarm.background = alarm.getExistingBackgroundFile() != null ? -1 : 1;
		}

		// fall back to the profile background when the custom file is missing
		if (alarm.background == -1 &&
				alarm.getExistingBackgroundFile() == null) {
			alarm.background = 1;
		}

		refresh();
	}

	/**
	 * Acts only in system-volume mode. It mirrors the new stream level on the bar and icon without
	 * touching alarm.volume. The null checks cover callbacks that arrive before onCreate finishes.
	 */
	@Override
	public void onVolumeChanged(int stream, int newVolume) {
		if (volumeView != null && alarm != null && alarm.volume == -999) {
			volumeView.getSeekBar().setProgress(newVolume);
			volumeView.setIcon(newVolume);
		}
	}
}
