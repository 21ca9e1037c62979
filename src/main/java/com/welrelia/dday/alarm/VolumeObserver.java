/*
 * Reports changes to one audio stream's volume. The constructor records the current level. Each
 * onChange rereads it and calls the listener with the old and new level only when they differ,
 * then keeps the new level for the next comparison.
 */
package com.welrelia.dday.alarm;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {

  interface VolumeChangeListener {

    void onVolumeChanged(int before, int after);
  }

  Context context;
  VolumeChangeListener listener;
  int streamType;
  int lastVolume;

  public VolumeObserver(Context context, Handler handler, int streamType,
      VolumeChangeListener listener) {
    super(handler);
    this.context = context;
    this.streamType = streamType;
    this.listener = listener;
    lastVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
        .getStreamVolume(streamType);
  }

  @Override
  public boolean deliverSelfNotifications() {
    return super.deliverSelfNotifications();
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    int volume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
        .getStreamVolume(streamType);
    // Callbacks that leave this stream's level unchanged are ignored: 5 to 5 reports nothing,
    // while 5 to 3 reports (5, 3).
    int diff = lastVolume - volume;
    if (diff != 0) {
      listener.onVolumeChanged(lastVolume, volume);
      lastVolume = volume;
    }
  }
}
