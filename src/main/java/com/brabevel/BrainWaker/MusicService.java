/*
 * Owns one looping MediaPlayer for the background track. The player is created with the service,
 * played by each start command, and stopped and released on destroy. Bound screens reach the
 * service itself through ServiceBinder and call pauseMusic or resumeMusic. Both check isPlaying
 * first, so repeated calls change nothing.
 */
package com.brabevel.BrainWaker;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Loops the background music while started. Screens bind to it to pause and resume the music.
 */
public class MusicService extends Service {

    private final IBinder mBinder = new ServiceBinder();
    private MediaPlayer mPlayer;

    public class ServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = MediaPlayer.create(this, R.raw.background_music);
        mPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPlayer.start();
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so music stays off until a screen starts the service again.
        return START_NOT_STICKY;
    }

    public void pauseMusic() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void resumeMusic() {
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
        mPlayer.release();
    }
}
