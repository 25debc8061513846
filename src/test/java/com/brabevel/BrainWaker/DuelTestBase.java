package com.brabevel.BrainWaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the host's part that Robolectric leaves to the test: the MusicService that a bind
 * reaches, and media info for its track.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DuelTestBase {

    Globals app;
    MusicService music;

    @Before
    public void setUpHost() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = (Globals) RuntimeEnvironment.getApplication();
        music = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), music.onBind(null));
    }

    ActivityController<DuelActivity> openDuel(int skill) {
        Intent intent = new Intent(app, DuelActivity.class).putExtra("DIFFICULTY_ID", skill);
        ActivityController<DuelActivity> controller = Robolectric.buildActivity(DuelActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
