/*
 * Shows a full-screen alarm over the lock screen, either for a stored alarm or for a preview
 * alarm, and plays its ringtone, vibrates and can raise the alarm-stream volume step by step. Each
 * incoming intent goes through handleIntent, which picks the alarm by the intent's action, fills
 * in the background, greeting and profile messages, and then starts sound, vibration and the
 * notification. It ends when the ring is dropped on the dismiss or snooze area, when Back is
 * pressed in a preview, or after a minute with no response. Each of these paths goes through
 * dismiss, which tears down once, restores the saved volume, stores a snooze copy or disables a
 * one-shot alarm, reschedules all alarms and finishes.
 */
package com.welrelia.dday.alarm;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrelia.dday.AppUi;
import com.welrelia.dday.MainApplication;
import com.welrelia.dday.R;
import com.welrelia.dday.notification.NotificationHelper;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileHelper;
import com.welrelia.dday.storage.AlarmStore;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends AppCompatActivity {

  //region members and properties

  protected class AlarmVolumeTask extends TimerTask {

    /**
     * Next volume index to write to the alarm stream; it goes up by one on each timer run.
     */
    private int volumeStep;
    private int targetVolume;

    @Override
    public void run() {
      // The target is included. For example configure(0,5) on a 1250 ms period sets 0 through 5 by
      // 6.25 s and cancels at 7.5 s. Cancelling stops only this task, and the Timer itself is
      // cancelled in restoreVolume.
      if(volumeStep<=targetVolume) {
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM,volumeStep,0);
        volumeStep++;
      } else cancel();
    }

    /**
     * Returns this, so the configured task can be passed straight to Timer.schedule.
     */
    TimerTask configure(int volume, int targetVolume) {
      this.volumeStep = volume;
      this.targetVolume = targetVolume;

      return this;
    }
  }

  /**
   * Stays null until handleIntent runs, and dismiss does nothing while it is null.
   */
  private AlarmData alarm;
  /**
   * Set in dismiss and never cleared, so teardown runs at most once per activity instance.
   */
  private boolean dismissed;

  private AudioManager audioManager;
  /**
   * The user's alarm-stream level, read in applyVolume before any change and written back in
   * restoreVolume.
   */
  private int originalVolume;
  private Timer volumeTimer;

  private Vibrator vibrator;
  private Ringtone ringtone;
  private Timer ringTimer;

  private ImageView background;
  private TextClock clock;
  private TextView timePreview, timeMessage;

  private View messagesView;
  private TextView messageView1, messageView2, messageView3, messageView4;

  private View ringView;
  /**
   * Posted to the application's shared main handler, so it has to be removed explicitly or it
   * could fire after the alarm is gone.
   */
  private Runnable autoDismissTask;

  private boolean isPreview;
  /**
   * Static, and read only for the action_preview intent, so it has to be set before that intent
   * arrives.
   */
  public static AlarmData previewAlarm;

  //endregion

  //region lifecycle

  protected void scheduleAutoDismiss() {
    // After 60 seconds without a drop, the alarm is dismissed with "auto_dismiss", which may
    // snooze it.
    MainApplication.getInstance().getMainHandler().postDelayed(autoDismissTask,60000);
  };

  @Override
  public void finish() {
    super.finish();
    // Zero animation ids remove the closing transition.
    overridePendingTransition(0,0);
  }

  protected AlarmData alarmFromIntent(Intent intent) {
    // A missing extra yields id 0. If the store returns null, handleIntent throws.
    return AlarmStore.getAlarm(intent.getIntExtra("extra_alarm_id",0));
  }

  @Override
  public void onBackPressed() {
    //do not allow to cancel the alarm arbitrarily, must be done in an appropriate fashion
    if(isPreview) dismiss("close");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alarm);

    // Volume keys change the alarm stream while this screen is shown.
    setVolumeControlStream(AudioManager.STREAM_ALARM);
    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    background = findViewById(R.id.background);

    clock = findViewById(R.id.time);
    timePreview = findViewById(R.id.time_preview);
    timeMessage= findViewById(R.id.time_msg);

    messageView1 = findViewById(R.id.message_1);
    messageView2 = findViewById(R.id.message_2);
    messageView3 = findViewById(R.id.message_3);
    messageView4 = findViewById(R.id.message_4);

    //region bind drag listeners
    ringView = findViewById(R.id.ring);
    // Only a touch-down starts the drag. The ring view is passed as local state, and the two area
    // listeners decide what a drop does.
    ringView.setOnTouchListener((View v, MotionEvent event) -> {
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
        //setup drag
        ClipData data = ClipData.newPlainText("", "");

        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        v.startDrag(data, shadowBuilder, v, 0);

        return true;
      }

      return false;
    });

    //use another view to contain the messages, so we can reserve enough extra space for the snooze area
    messagesView = findViewById(R.id.messages);
    // Posted so it runs after layout, when space_right has a width. For example, a 1080 px screen
    // with a 200 px spacer caps the messages at 340 px.
    messagesView.post(() -> {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) messagesView.getLayoutParams();
      layoutParams.matchConstraintMaxWidth = AppUi.getScreenSize(false).x/2-findViewById(R.id.space_right).getWidth();

      messagesView.setLayoutParams(layoutParams);
    });

    // Returning true for every event keeps this area receiving drag events, so it can hide the
    // ring for the whole drag and show it again on DRAG_ENDED.
    findViewById(R.id.dismiss_area).setOnDragListener((View v, DragEvent event) -> {
      TextView view = (TextView)v;

      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
          ringView.setVisibility(View.INVISIBLE);
          break;
        case DragEvent.ACTION_DRAG_ENTERED:
          view.setTextColor(Color.parseColor("#FFAD00"));
          view.setTypeface(null, Typeface.BOLD);

          //give a brief stronger pulse to warn user that the dismiss action will happen with the next drop
          pulseVibration();
          break;
        case DragEvent.ACTION_DRAG_EXITED:
          view.setTextColor(Color.parseColor("#FFFFFF"));
          view.setTypeface(null, Typeface.NORMAL);
          break;
        case DragEvent.ACTION_DROP:
          // A second drop or a later auto-dismiss is ignored through the dismissed flag.
          dismiss("close");
          break;
        case DragEvent.ACTION_DRAG_ENDED:
          ringView.setVisibility(View.VISIBLE);
          break;
        default:
          break;
      }
      return true;
    });

    // Ring visibility is left to the dismiss area's listener.
    findViewById(R.id.snooze_area).setOnDragListener((View v, DragEvent event) -> {
      TextView view = (TextView)v;

      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
          //do nothing
          break;
        case DragEvent.ACTION_DRAG_ENTERED:
          view.setTextColor(Color.parseColor("#FFAD00"));
          view.setTypeface(null, Typeface.BOLD);

          //give a brief stronger pulse to warn user that the snooze action will happen with the next drop
          pulseVibration();
          break;
        case DragEvent.ACTION_DRAG_EXITED:
          view.setTextColor(Color.parseColor("#FFFFFF"));
          view.setTypeface(null, Typeface.NORMAL);
          break;
        case DragEvent.ACTION_DROP:
          dismiss("snooze");
          break;
        case DragEvent.ACTION_DRAG_ENDED:
          return true;
        default:
          break;
      }
      return true;
    });
    //endregion

    autoDismissTask = () -> dismiss("auto_dismiss");

    handleIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // A new alarm or preview sets up its own ringing, so the running one's is stopped first.
    if(!"action_resume".equals(intent.getAction())) {
      restoreVolume();
      stopRinging();
    }
    handleIntent(intent);
  }

  //endregion

  //region alarm logic

  private void handleIntent(Intent intent) {
    // String.valueOf turns a null action into "null", which reaches the default branch and throws.
    switch (String.valueOf(intent.getAction())) {
      case "action_alarm":
        isPreview = false;
        alarm = alarmFromIntent(intent);

        timePreview.setVisibility(View.GONE);
        clock.setVisibility(View.VISIBLE);

        // Cancelling first makes a repeated alarm intent restart the 60 s window instead of
        // queueing a second dismiss.
        cancelAutoDismiss();
        scheduleAutoDismiss();
        break;

      case "action_preview":
        isPreview = true;
        alarm = previewAlarm;

        timePreview.setText(alarm.getTimeText());

        timePreview.setVisibility(View.VISIBLE);
        clock.setVisibility(View.GONE);

        // A preview never auto-dismisses and only ends through Back or a drop.
        cancelAutoDismiss();
        break;

      // Resume keeps the current ringing, vibration and views unchanged.
      case "action_resume":
        //nothing to do
        return;

      default:
        throw new IllegalArgumentException("incorrect action: " + intent.getAction());
    }

    if(alarm==null) throw new IllegalArgumentException("no alarm data");

    // Clears the earlier notification of a snoozed alarm before its own notification is shown
    // below.
    if(alarm.isSnoozed()) NotificationHelper.clearAlarmNotification(this, alarm);

    background.setImageBitmap(alarm.getBackgroundBitmap());
    timeMessage.setText(alarm.getGreeting(this));

    bindMessages();

    applyVolume();

    startRinging();
    startVibration();

    NotificationHelper.showAlarmNotification(this, alarm);
  }

  private void bindMessages() {
    // The default when there is no profile or its type matches no case. Four entries are read
    // below.
    SpannableString[] messages = ProfileHelper.emptyMessages;

    Profile profile = alarm.getProfile();
    if(profile!=null)
      switch (profile.type) {
        case "lv":
          messages = ProfileHelper.buildLoverMessages(this, profile); break;
        case "an":
          messages = ProfileHelper.buildAnniversaryMessages(this, profile); break;
        case "bd":
          messages = ProfileHelper.buildBirthdayMessages(this, profile); break;
        case "up":
          messages = ProfileHelper.buildComingUpMessages(this, profile); break;
      }

    messageView1.setText(messages[0]);
    messageView2.setText(messages[1]);
    messageView3.setText(messages[2]);
    messageView4.setText(messages[3]);
  }

  private void applyVolume() {
    if(audioManager==null) return;

    // Saved before any change, so restoreVolume returns to the user's level.
    originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

    // -999 means "keep the current level". Gradual ramps from 0 up to the saved level, and
    // non-gradual leaves the volume untouched. For example, volume 7 with gradual on reaches 7
    // after 8.75 s.
    if(alarm.gradually) {
      volumeTimer = new Timer();

      //slowly increase the volume by 1 step every 5/4 seconds
      volumeTimer.schedule(
          new AlarmVolumeTask().configure(0,alarm.volume==-999 ? originalVolume : alarm.volume),
          0,1250);
    }
    else if(alarm.volume!=-999) audioManager.setStreamVolume(AudioManager.STREAM_ALARM,alarm.volume,0);
  }

  private void cancelAutoDismiss() {
    MainApplication.getInstance().getMainHandler().removeCallbacks(autoDismissTask);
  }

  //region ringing & vibration

  private void startVibration() {
    if(!alarm.vibrate) return;

    if(vibrator!=null && vibrator.hasVibrator())  {
      // Entries alternate off and on, starting with off. Repeat index 1 loops back to the first
      // on-phase, so the opening 500 ms wait happens only once.
      long[] pattern = new long[] { 500, 750, 500, 750, 500, 1000, 2000 };
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        vibrator.vibrate(VibrationEffect.createWaveform(pattern,1));
      else vibrator.vibrate(pattern,1);
    }
  }

  private void pulseVibration() {
    if(vibrator!=null && vibrator.hasVibrator())  {
      // A single 150 ms buzz with no delay and no repeat.
      long[] pattern = new long[] { 0, 150 };
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        vibrator.vibrate(VibrationEffect.createWaveform(pattern,-1));
      else vibrator.vibrate(pattern,-1);
    }
  }

  private void startRinging() {
    ringtone = alarm.getRingtone();
    if(ringtone==null) return;

    ringtone.play();

    ringTimer = new Timer();
    // Checks every second and restarts the ringtone whenever it has stopped playing, so short
    // sounds keep looping. The field is copied to a local because stopRinging can null it on
    // another thread.
    ringTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        Ringtone current = ringtone;
        if(current==null) cancel();
        else if(!current.isPlaying()) current.play();
      }
    },1000,1000);
  }

  private void stopRinging() {
    if(ringTimer!=null) {
      ringTimer.cancel();
      ringTimer = null;
    }

    if(ringtone!=null) {
      ringtone.stop();
      ringtone = null;
    }
  }

  private void stopVibration() {
    // Vibration is cancelled only when this alarm turned it on.
    if(!alarm.vibrate) return;

    if(vibrator!=null && vibrator.hasVibrator()) {
      vibrator.cancel();
    }
  }
  //endregion

  private void restoreVolume() {
    if(audioManager==null) return;

    if(volumeTimer!=null) {
      volumeTimer.cancel();
      volumeTimer = null;
    }

    // Written even when no volume change was made, which leaves the level where it was.
    audioManager.setStreamVolume(AudioManager.STREAM_ALARM,originalVolume,0);
  }

  /**
   * Synchronized, together with the dismissed flag, so the drop, Back and auto-dismiss paths tear
   * down only once.
   */
  protected synchronized void dismiss(String action) {
    if(alarm==null) return;
    if(dismissed) return;

    dismissed = true;

    cancelAutoDismiss();

    restoreVolume();

    stopRinging();
    stopVibration();

    NotificationHelper.cancelAlarmNotification(this, alarm);

    AlarmData nextSnooze = null;
    switch (String.valueOf(action)) {
      case "snooze":
        nextSnooze = AlarmData.copyForProfile(alarm);
        // A user snooze sets the count to 103, above 3. When that copy later auto-dismisses,
        // neither branch below matches, so there is no further snooze and no no-response notice.
        nextSnooze.snoozeTimes = 103;
        break;

      case "auto_dismiss":
        // Exactly 3 shows the no-response notice, and fewer creates a copy with the count plus
        // one. Starting from 0, unanswered rings give copies 1, 2 and 3, and the fourth shows the
        // notice.
        if(alarm.snoozeTimes==3)
          NotificationHelper.showNoResponseNotification(this, alarm);
        else if(alarm.snoozeTimes<3) {
          //snooze at most 3 times
          nextSnooze = AlarmData.copyForProfile(alarm);
          nextSnooze.snoozeTimes++;
        }
        break;
    }

    if (nextSnooze != null) {
      // A preview's snooze copy is never stored, but the toast still shows.
      if(!isPreview) {
        AlarmStore.saveAlarm(nextSnooze);
      }

      NotificationHelper.showToast(this, getString(R.string.alarm_snooze_toast,nextSnooze.snoozeMinutes));
    }

    // The snooze copy is already saved, so deleting the fired snooze entry leaves only the new
    // one. Repeating alarms stay enabled, and a preview changes no stored alarm. The reschedule
    // below reads this stored state.
    if(!isPreview && alarm.isSnoozed()) {
      AlarmStore.deleteAlarms(alarm);
    } else if(!isPreview && !alarm.isRepeating()) {
      alarm.enable = false;
      AlarmStore.saveAlarm(alarm);
    }

    // Runs after the store updates above, so scheduling sees the new snooze copy and the disabled
    // or deleted alarm.
    AlarmScheduler.rescheduleAll(this);

    // Called last, after storage and scheduling are done.
    finish();
  }
  //endregion
}
