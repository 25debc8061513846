/*
 * Turns the system's close-system-dialogs broadcast into listener callbacks. The receiver that
 * startWatch registers reads the broadcast's reason extra. It calls onHomePressed for the Home key
 * and onHomeLongPressed for recent apps. The mWatching flag pairs each register with one
 * unregister, so repeated startWatch or stopWatch calls do nothing more. Set the listener before
 * startWatch, because the receiver calls mListener directly.
 */
package com.brabevel.BrainWaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home or the recent-apps key is pressed, from the system's
 * close-system-dialogs broadcast. startWatch() may be called again while watching.
 */
public class HomeWatcher {

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private boolean mWatching = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Calling equals on the literal means a missing reason does not throw. Any other
            // reason is ignored.
            if ("homekey".equals(reason)) {
                mListener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!mWatching) {
            mContext.registerReceiver(mReceiver, mFilter);
            mWatching = true;
        }
    }

    public void stopWatch() {
        if (mWatching) {
            mContext.unregisterReceiver(mReceiver);
            mWatching = false;
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
