/*
 * Holds one alarm's schedule, ringtone, snooze and background settings, and stores them as a
 * compact JSON object through toJson and fromJson. A snooze is a separate AlarmData built by
 * copyForProfile and linked to its root alarm by snoozeRefAlarmId. That link decides how
 * getNextTriggerTime computes the time and which custom background file is shared.
 * getNextTriggerTime turns the hour, minute, second and weekday flags into the next wall-clock
 * instant. The background getters fall back from a custom file, to a profile theme image, to a
 * plain default.
 */
package com.welrelia.dday.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.welrelia.dday.Logger;
import com.welrelia.dday.MainApplication;
import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.storage.AlarmStore;
import com.welrelia.dday.storage.ProfileStore;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import org.joda.time.LocalTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmData {

  public int id;

  public boolean enable = true;
  public int hour = 8;
  public int minute = 0;
  public int second = 0;

  /**
   * Each slot holds 1 for on and 0 for off; isDayOn compares with 1, so any other value read from
   * JSON counts as off.
   */
  private int[] days = new int[7]; // 0=mon, 1=tue, .., 6=sun

  public int profileId = 0;

  public int snoozeMinutes = 5;
  public int snoozeRefAlarmId = 0; // 이 알람은 snooze에 의해 생성, 기준이 되는 알람아이디, 0: no snooze
  public int snoozeTimes; // 남은 동안 횟수

  public Uri ringtoneUri;
  public boolean gradually;
  public boolean vibrate;
  public int volume = -999;

  /**
   * -1 : custom image, if existing file found, at the app's internal storage;
   * any other value : the default theme image of the alarm's profile
   */
  public int background = 1;

  public AlarmData(int id) {
    this.id = id;
    // New alarms start on the system default alarm sound; fromJson replaces it through
    // setRingtoneUri.
    ringtoneUri = Settings.System.DEFAULT_ALARM_ALERT_URI;
  }

  public static AlarmData createDefault() {
    AlarmData newAlarm = new AlarmData(AlarmStore.generateAlarmId());
    newAlarm.setDefaultDays();
    return newAlarm;
  }

  /**
   * Keeps the origin's id but not its snooze fields or weekday flags: the copy is enabled and
   * reset to the Monday-to-Friday default, so it acts as a plain repeating alarm.
   */
  public static AlarmData copy(AlarmData origin) {
    AlarmData newAlarm = new AlarmData(origin.id);
    newAlarm.enable = true;
    newAlarm.hour = origin.hour;
    newAlarm.minute = origin.minute;
    newAlarm.second = origin.second;
    newAlarm.profileId = origin.profileId;
    newAlarm.ringtoneUri = origin.ringtoneUri;
    newAlarm.gradually = origin.gradually;
    newAlarm.vibrate = origin.vibrate;
    newAlarm.background = origin.background;
    newAlarm.setDefaultDays();
    newAlarm.volume = origin.volume;
    return newAlarm;
  }

  public static AlarmData copyForProfile(AlarmData origin) {
    // The snooze fires snoozeMinutes from now and wraps past midnight as LocalTime does, e.g. at
    // 23:58 with 5 minutes the copy rings at 00:03.
    LocalTime localTime = LocalTime.now().plusMinutes(origin.snoozeMinutes);
    AlarmData newAlarm = new AlarmData(AlarmStore.generateAlarmId());
    newAlarm.enable = true;
    newAlarm.hour = localTime.getHourOfDay();
    newAlarm.minute = localTime.getMinuteOfHour();
    newAlarm.second = localTime.getSecondOfMinute();
    newAlarm.profileId = origin.profileId;
    newAlarm.snoozeMinutes = origin.snoozeMinutes;
    // Snoozing a snooze keeps pointing at the first alarm: snoozing alarm 7 gives ref 7, and
    // snoozing that copy again still gives 7, not the copy's own id.
    newAlarm.snoozeRefAlarmId = origin.isSnoozed() ? origin.snoozeRefAlarmId : origin.id;
    newAlarm.snoozeTimes = origin.snoozeTimes;
    newAlarm.ringtoneUri = origin.ringtoneUri;
    newAlarm.gradually = origin.gradually;
    newAlarm.vibrate = origin.vibrate;
    newAlarm.background = origin.background;
    newAlarm.volume = origin.volume;
    return newAlarm;
  }

  public static AlarmData fromJson(JSONObject json) {
    // optInt yields 0 for a missing key, so absent fields become 0 rather than the field defaults;
    // an object without "vo" reads back volume 0, not -999.
    AlarmData alarmData = new AlarmData(json.optInt("id"));
    alarmData.enable = json.optInt("e") == 1;
    alarmData.hour = json.optInt("h");
    alarmData.minute = json.optInt("m");
    alarmData.second = json.optInt("s");
    JSONArray jsonDays = json.optJSONArray("d");
    // Slots beyond the stored array's length keep 0, meaning off.
    for (int i = 0; i < jsonDays.length(); i++) {
      alarmData.days[i] = jsonDays.optInt(i, 0);
    }
    alarmData.profileId = json.optInt("pid");
    alarmData.snoozeMinutes = json.optInt("sm");
    alarmData.snoozeRefAlarmId = json.optInt("sid", 0);
    alarmData.snoozeTimes = json.optInt("st");
    String uri = json.optString("r");
    // An empty or missing "r" becomes Uri.EMPTY through setRingtoneUri, for which getRingtone
    // returns null.
    if (TextUtils.isEmpty(uri)) {
      alarmData.setRingtoneUri(null);
    } else {
      alarmData.setRingtoneUri(Uri.parse(uri));
    }
    alarmData.gradually = json.optInt("g") == 1;
    alarmData.vibrate = json.optInt("v") == 1;
    alarmData.background = json.optInt("b");
    alarmData.volume = json.optInt("vo");
    return alarmData;
  }

  public static int getBackgroundResId(Profile profile) {
    int resId;
    // The four known profile types map to their theme drawables, any other type throws
    // IllegalArgumentException, and a null profile gives the plain default.
    if (profile != null) {
      switch (profile.type) {
        case "an":
          resId = R.drawable.default_theme_bg_anniversary;
          break;
        case "lv":
          resId = R.drawable.default_theme_bg_lover;
          break;
        case "bd":
          resId = R.drawable.default_theme_bg_baby;
          break;
        case "up":
          resId = R.drawable.default_theme_bg_comming_up;
          break;
        default:
          throw new IllegalArgumentException("incorrect profile type: " + profile.type);
      }
    } else {
      resId = R.drawable.default_theme_bg;
    }
    return resId;
  }

  private void setDefaultDays() {
    setDay(0, true); // MON
    setDay(1, true); // tue
    setDay(2, true); // wed
    setDay(3, true); // thu
    setDay(4, true); // fri
    setDay(5, false); // sat
    setDay(6, false); // sun
  }

  public File getBackgroundFile() {
    return new File(MainApplication.getInstance().getFilesDir(), getBackgroundFileName());
  }

  public String getBackgroundFileName() {
    // A snooze copy uses its root alarm's id, so both read the same custom image, e.g.
    // "custom_background_7".
    return "custom_background_" + (isSnoozed() ? snoozeRefAlarmId : id);
  }

  public String getTimeText() {
    // Seconds are left out of the display text.
    return new LocalTime(hour, minute).toString("HH:mm");
  }

  public Bitmap getBackgroundBitmap() {
    Bitmap bmp;
    // Only -1 selects the custom file; when it is missing, unreadable or fails to decode, bmp
    // stays null and the default theme image below is used.
    if (background == -1) {
      File f = getExistingBackgroundFile();
      bmp = f != null ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    } else {
      bmp = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(),
          getBackgroundResId(getProfile()));
    }
    if (bmp == null) {
      bmp = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(),
          R.drawable.default_theme_bg);
    }
    return bmp;
  }

  public File getExistingBackgroundFile() {
    File f = getBackgroundFile();
    return f.exists() && f.canRead() ? f : null;
  }

  public boolean isDayOn(int day) {
    return days[day] == 1;
  }

  public Profile getProfile() {
    return ProfileStore.getProfile(profileId);
  }

  public Ringtone getRingtone() {
    // Uri.EMPTY is what setRingtoneUri stores for a null uri, so it is rejected here before
    // RingtoneManager is asked.
    if (ringtoneUri != null && !ringtoneUri.equals(Uri.EMPTY)) {
      Ringtone ringtone = RingtoneManager.getRingtone(MainApplication.getInstance(), ringtoneUri);
      if (ringtone != null) {
        // Tagging the legacy alarm stream makes the ringtone play at the alarm volume rather than
        // the ringer or media volume.
        AudioAttributes attr = new AudioAttributes.Builder()
            .setLegacyStreamType(AudioManager.STREAM_ALARM)
            .build();
        ringtone.setAudioAttributes(attr);
        return ringtone;
      }
    }
    return null;
  }

  public CharSequence getGreeting(Context context) {
    // Hours 5 to 11 give the morning text and 12 to 17 the noon text; all others, including 0 to
    // 4, fall to evening, e.g. hour 3 gives the evening message.
    if (hour >= 5 && hour < 12) {
      return context.getString(R.string.time_message_morning);
    } else if (hour >= 12 && hour < 18) {
      return context.getString(R.string.time_message_noon);
    } else {
      return context.getString(R.string.time_message_evening);
    }
  }

  public long getNextTriggerTime() {
    // 0 means no trigger; rescheduleAll skips it because 0 is never after the current time.
    if (!enable) {
      return 0;
    }

    // The date starts as today, with seconds and milliseconds pinned so the trigger lands exactly
    // on the set second.
    Calendar now = Calendar.getInstance();
    Calendar nextTrigger = (Calendar) now.clone();
    nextTrigger.set(Calendar.HOUR_OF_DAY, hour);
    nextTrigger.set(Calendar.MINUTE, minute);
    nextTrigger.set(Calendar.SECOND, second);
    nextTrigger.set(Calendar.MILLISECOND, 0);

    // A snooze keeps today's date even when that time has passed, so an expired snooze yields a
    // past value that rescheduleAll deletes.
    if (!isSnoozed()) {
      // Non-snoozed alarms move to tomorrow once today's time has passed.
      if (nextTrigger.before(now)) {
        nextTrigger.add(Calendar.DATE, 1);
      }
      // Walks forward a day at a time until a flagged weekday; isRepeating ensures at least one
      // flag, so it stops within seven steps. E.g. on Saturday at 09:00 an 08:00 weekday alarm
      // moves to Sunday, finds it off, and settles on Monday 08:00. Non-repeating alarms just take
      // the next occurrence.
      if (isRepeating()) {
        boolean dayOn = false;
        while (!dayOn) {
          // DAY_OF_WEEK numbers Sunday first, so each case maps it to the Monday-based index of
          // days.
          switch (nextTrigger.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
              dayOn = isDayOn(0);
              break;
            case Calendar.TUESDAY:
              dayOn = isDayOn(1);
              break;
            case Calendar.WEDNESDAY:
              dayOn = isDayOn(2);
              break;
            case Calendar.THURSDAY:
              dayOn = isDayOn(3);
              break;
            case Calendar.FRIDAY:
              dayOn = isDayOn(4);
              break;
            case Calendar.SATURDAY:
              dayOn = isDayOn(5);
              break;
            case Calendar.SUNDAY:
              dayOn = isDayOn(6);
              break;
          }
          if (!dayOn) {
            nextTrigger.add(Calendar.DATE, 1);
          }
        }
      }
    }

    return nextTrigger.getTimeInMillis();
  }

  /**
   * An alarm with no day flag is a one-shot; this check also keeps the weekday loop in
   * getNextTriggerTime bounded.
   */
  public boolean isRepeating() {
    return isDayOn(0) || isDayOn(1) || isDayOn(2) || isDayOn(3) || isDayOn(4) || isDayOn(5) ||
        isDayOn(6);
  }

  /**
   * Any nonzero reference marks this as a snooze copy.
   */
  public boolean isSnoozed() {
    return snoozeRefAlarmId != 0;
  }

  boolean deleteBackground() {
    // Returns false when nothing was deleted, including when no custom file exists.
    return getBackgroundFile().delete();
  }

  /**
   * Moves a chosen image to this alarm's own file name and returns that file, or null when the
   * move fails.
   */
  File moveBackgroundFile(File source) {
    File target = getBackgroundFile();
    try {
      // Guava's Files.move renames, or copies and deletes the source when a rename is not
      // possible.
      Files.move(source, target);
      return target;
    } catch (IOException e) {
      return null;
    }
  }

  public void setDay(int day, boolean value) {
    this.days[day] = value ? 1 : 0;
  }

  @Override
  public String toString() {
    return "AlarmData{" +
        "id=" + id +
        ", enable=" + enable +
        ", hour=" + hour +
        ", minute=" + minute +
        ", second=" + second +
        ", day=" + Arrays.toString(days) +
        ", profileId=" + profileId +
        ", snoozeMinutes=" + snoozeMinutes +
        ", snoozeRefAlarmId=" + snoozeRefAlarmId +
        ", snoozeTimes=" + snoozeTimes +
        ", ringtoneUri=" + ringtoneUri +
        ", gradually=" + gradually +
        ", vibrate=" + vibrate +
        ", volume=" + volume +
        ", background=" + background +
        '}';
  }

  public void setRingtoneUri(Uri uri) {
    // Null is stored as Uri.EMPTY, which toJson writes out and fromJson reads back as an empty
    // string.
    this.ringtoneUri = uri != null ? uri : Uri.EMPTY;
  }

  /**
   * Booleans are written as 1 or 0 under short keys, and fromJson must read the same keys.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", id);
      json.put("e", enable ? 1 : 0);
      json.put("h", hour);
      json.put("m", minute);
      json.put("s", second);
      json.put("d", new JSONArray(days));
      json.put("pid", profileId);
      json.put("sm", snoozeMinutes);
      json.put("sid", snoozeRefAlarmId);
      json.put("st", snoozeTimes);
      json.put("r", ringtoneUri != null ? ringtoneUri.toString() : Uri.EMPTY.toString());
      json.put("g", gradually ? 1 : 0);
      json.put("v", vibrate ? 1 : 0);
      json.put("b", background);
      json.put("vo", volume);
    } catch (JSONException e) {
      Logger.log("DDayLogCommons", e);
    }
    return json;
  }

}
