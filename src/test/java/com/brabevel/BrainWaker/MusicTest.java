/*
 * Checks that the background music follows the duel's life. Acting as the host, the test delivers
 * the start command the duel sent to MusicService. It then watches the shared MediaPlayer through
 * an ad, pause and resume, Home and recent-apps broadcasts, the screen going off, and the stored
 * music setting.
 */
package com.brabevel.BrainWaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MusicTest extends DuelTestBase {

    /** Opens a duel and, as the host, delivers the start that the duel asked of MusicService. */
    private ActivityController<DuelActivity> openDuelWithMusic() {
        ActivityController<DuelActivity> controller = openDuel(1);
        // Robolectric lists the duel's bind among the started services, ahead of its start.
        shadowOf(app).getNextStartedService();
        // The next entry is the duel's start of MusicService. Delivering it by hand is what makes
        // the player play.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        music.onStartCommand(started, 0, 1);
        assertTrue(player.isPlaying());
        return controller;
    }

    @Test
    public void musicPlaysWithTheDuelPausesForAdsAndLeavingAndStopsWithIt() {
        ActivityController<DuelActivity> controller = openDuelWithMusic();
        DuelActivity duel = controller.get();
        // Opening an ad pauses the music, and closing it resumes the music.
        duel.onRewardedVideoAdOpened();
        assertFalse(player.isPlaying());
        duel.onRewardedVideoAdClosed();
        assertTrue(player.isPlaying());
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        // Destroying the duel stops MusicService and unbinds exactly one connection.
        controller.pause().stop().destroy();
        assertEquals(MusicService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void homeRecentAppsAndTheScreenGoingOffPauseTheMusic() {
        ActivityController<DuelActivity> controller = openDuelWithMusic();
        for (String reason : new String[] {"homekey", "recentapps"}) {
            // Both reasons that HomeWatcher reports pause the music. Pausing and resuming the duel
            // starts the music again.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            idleFor(0);
            assertFalse(reason, player.isPlaying());
            controller.pause().resume();
            assertTrue(player.isPlaying());
        }
        // Moving to another screen of the app keeps the music, unless the screen is off.
        click(controller.get(), R.id.back_duel_activity);
        // With the screen off, the pause that follows leaving the duel stops the music.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        controller.pause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void withMusicOffNoMusicStarts() {
        // commit writes the setting before returning, so the duel reads music as off when it
        // opens.
        app.getSharedPreferences("pref_music", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
        DuelActivity duel = openDuel(1).get();
        // Only the bind is listed and no start follows. After that, ad callbacks do not start the
        // player either.
        shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        duel.onRewardedVideoAdOpened();
        duel.onRewardedVideoAdClosed();
        assertFalse(player.isPlaying());
    }
}
