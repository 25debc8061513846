package com.brabevel.BrainWaker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

/**
 * Settings and state shared by the app's screens: whether music is on, and the text of the
 * puzzle last shown for each puzzle type.
 */
public class Globals extends Application {

    /**
     * On until loadMusic() reads a stored setting; only "music" stored as false in "pref_music"
     * turns it off.
     */
    private boolean music = true;
    /** Puzzle text last shown, by puzzle type number. */
    public final SparseArray<String> textViews = new SparseArray<String>();

    /** Music is on unless the settings stored it as off. */
    public void loadMusic() {
        SharedPreferences musicPref = getSharedPreferences("pref_music", Context.MODE_PRIVATE);
        music = musicPref.getBoolean("music", true);
    }

    public boolean getMusic() {
        return music;
    }

    /**
     * One text per type: a later puzzle of the same type replaces the earlier one.
     */
    public void setTextView(int operation, String text) {
        textViews.put(operation, text);
    }
}
