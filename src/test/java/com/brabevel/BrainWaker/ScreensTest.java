/*
 * Covers moves between screens: from the start screen into a duel of the chosen skill, back out by
 * the icon or the Back key, and on to a win screen after three points for one team. Each check
 * reads the intent that the finishing activity started. Where the target matters, it builds that
 * activity from the intent.
 */
package com.brabevel.BrainWaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends DuelTestBase {

    @Test
    public void theStartScreenOpensADuelOfTheChosenSkill() {
        DuelDifficultyActivity start = Robolectric.buildActivity(DuelDifficultyActivity.class).setup().get();
        click(start, R.id.skill2);
        // startDuel finishes the start screen. The intent carries skill 2, whose puzzle types lie
        // in 18 to 40.
        assertTrue(start.isFinishing());
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(DuelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("DIFFICULTY_ID", 0));
        DuelActivity duel = Robolectric.buildActivity(DuelActivity.class, opened).setup().get();
        int type = app.textViews.keyAt(0);
        assertTrue(type + " outside skill 2", type >= 18 && type <= 40);
        assertEquals(4, duel.question.getText().toString().split("\n").length);
    }

    @Test
    public void theBackIconAndTheBackKeyReturnToTheStartScreen() {
        DuelActivity byIcon = openDuel(1).get();
        click(byIcon, R.id.back_duel_activity);
        assertReturnedToStart(byIcon);
        ActivityController<DuelActivity> host = openDuel(1);
        DuelActivity byKey = host.get();
        // Red claims first so that a countdown is running when Back is pressed.
        claim(byKey, R.id.red_btn);
        byKey.onBackPressed();
        assertReturnedToStart(byKey);
        // Once the duel is destroyed, its 10-second countdown must not score. Blue, the team that
        // would gain the point, stays at 0.
        host.pause().stop().destroy();
        idleFor(10000);
        assertEquals("a left duel's countdown ran out", "0", text(byKey, R.id.blue_points));
    }

    @Test
    public void redWinsWithThreeCorrectAnswers() throws InterruptedException {
        DuelActivity duel = openDuel(1).get();
        // Three correct red answers. Each round after the first waits in real time for the claim
        // buttons to return.
        for (int point = 1; point <= 3; point++) {
            if (point > 1) {
                waitForNextRound(duel);
            }
            claim(duel, R.id.red_btn);
            type(duel, duel.solution);
            click(duel, R.id.buttonEnter);
        }
        assertWinScreen(duel, RedwinActivity.class, R.string.red_won);
    }

    @Test
    public void blueWinsWhenRedRunsOutOfTimeThreeTimes() throws InterruptedException {
        DuelActivity duel = openDuel(1).get();
        for (int point = 1; point <= 3; point++) {
            if (point > 1) {
                waitForNextRound(duel);
            }
            claim(duel, R.id.red_btn);
            // Each red time-out gives blue a point, so three time-outs win the match for blue.
            idleFor(10000);
        }
        assertWinScreen(duel, BluewinActivity.class, R.string.blue_won);
    }

    private static void assertReturnedToStart(DuelActivity duel) {
        assertTrue(duel.isFinishing());
        assertEquals(DuelDifficultyActivity.class.getName(),
                shadowOf(duel).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertWinScreen(DuelActivity duel, Class<? extends Activity> screen, int message) {
        assertTrue(duel.isFinishing());
        Intent opened = shadowOf(duel).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        Activity win = Robolectric.buildActivity(screen, opened).setup().get();
        // The win layout is expected to show the win string in a text view that is the first child
        // of its content view.
        TextView shown = (TextView) ((ViewGroup) win.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(win.getString(message), shown.getText().toString());
    }
}
