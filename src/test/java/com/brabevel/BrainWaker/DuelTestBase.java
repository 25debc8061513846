/*
 * Base class for the Robolectric tests. Before each test it routes the app's binds of MusicService
 * to one real service instance and gives every media source a duration. It also keeps the last
 * MediaPlayer created, so tests can check playback. Its helpers open a duel, click views by id,
 * type digits on the keypad, and advance Robolectric's clock. For work driven by real time, they
 * poll with short sleeps instead.
 */
package com.brabevel.BrainWaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part that Robolectric leaves to the test: the MusicService that a bind
 * reaches, and media info for its track. Also drives a duel as its players do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DuelTestBase {

    Globals app;
    MusicService music;
    MediaPlayer player;

    @Before
    public void setUpHost() {
        // Robolectric's MediaPlayer needs media info to prepare a track. Here every source gets a
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // player ends as the last MediaPlayer created. That is the one setupService makes below,
        // unless something later creates another.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        app = (Globals) RuntimeEnvironment.getApplication();
        music = Robolectric.setupService(MusicService.class);
        // Binds to MusicService now return this instance's binder, so the duel and the tests share
        // one service and one player.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), music.onBind(null));
    }

    ActivityController<DuelActivity> openDuel(int skill) {
        Intent intent = new Intent(app, DuelActivity.class).putExtra("DIFFICULTY_ID", skill);
        ActivityController<DuelActivity> controller = Robolectric.buildActivity(DuelActivity.class, intent).setup();
        // Runs what the duel posted while opening, such as the ad fill, so every test starts from
        // a settled screen.
        idleFor(0);
        return controller;
    }

    /** Runs the main looper with Robolectric's clock moved on by ms. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void claim(DuelActivity duel, int teamButton) {
        click(duel, teamButton);
        idleFor(0);
    }

    /**
     * Each character maps to the view id "button" plus that character, so only the digits 0 to 9
     * name a key.
     */
    static void type(DuelActivity duel, String digits) {
        for (char digit : digits.toCharArray()) {
            click(duel, duel.getResources().getIdentifier("button" + digit, "id", duel.getPackageName()));
        }
    }

    /** Waits, bounded, for what a java.util.Timer brings in real time, running what it posts. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Fails after 10 seconds of wall-clock time. Each 50 ms sleep is followed by a looper
        // pass, so posted results get applied.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            idleFor(0);
        }
    }

    static void waitForNextRound(DuelActivity duel) throws InterruptedException {
        waitFor("next round", () -> duel.findViewById(R.id.buttonLay).getVisibility() == View.VISIBLE);
    }
}
