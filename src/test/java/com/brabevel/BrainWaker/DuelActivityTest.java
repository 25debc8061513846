/*
 * Drives DuelActivity the way players would, through its fields and views. It checks the puzzle
 * text, the keypad shown on a turn claim, scoring, time-outs, the hint menu and the puzzle
 * generators. Each test opens a fresh skill-1 duel through DuelTestBase, whose helpers click views
 * and move Robolectric's clock. Tests that go past a round also poll in real time through waitFor.
 */
package com.brabevel.BrainWaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

public class DuelActivityTest extends DuelTestBase {

    @Test
    public void openingADuelShowsAFourLinePuzzleAndNoPoints() {
        DuelActivity duel = openDuel(1).get();
        String shown = duel.question.getText().toString();
        String[] lines = shown.split("\n");
        assertEquals(4, lines.length);
        assertTrue(lines[3], lines[3].trim().endsWith("= ?"));
        assertEquals("0", text(duel, R.id.red_points));
        assertEquals("0", text(duel, R.id.blue_points));
        // After opening, Globals holds only this one puzzle, keyed by its type. For skill 1 the
        // type lies in 1 to 18. The same text is saved under the type's number in pref_text.
        int type = app.textViews.keyAt(0);
        assertTrue(type >= 1 && type <= 18);
        assertEquals(shown, app.textViews.get(type));
        assertEquals(shown, duel.getSharedPreferences("pref_text", Context.MODE_PRIVATE)
                .getString(String.valueOf(type), null));
    }

    @Test
    public void claimingTheTurnShowsTheKeypadInTheTeamsColoursAndCountsDown() {
        // Each row is one team: its claim button, the background colour expected during its turn,
        // and the drawable its keypad keys should use.
        int[][] teams = {{R.id.red_btn, 0xffa12a2a, R.drawable.bt_red}, {R.id.blue_btn, 0xff1c4d82, R.drawable.bt_blue}};
        for (int[] team : teams) {
            DuelActivity duel = openDuel(1).get();
            claim(duel, team[0]);
            assertEquals(View.GONE, duel.findViewById(R.id.buttonLay).getVisibility());
            assertEquals(View.VISIBLE, duel.findViewById(R.id.tableLay).getVisibility());
            assertFalse(duel.findViewById(R.id.hint_menu).isEnabled());
            assertEquals(team[1], ((ColorDrawable) duel.findViewById(R.id.linearLayoutDuel).getBackground()).getColor());
            assertEquals(team[2], shadowOf(duel.findViewById(R.id.button7).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.bt_green, shadowOf(duel.findViewById(R.id.buttonEnter).getBackground()).getCreatedFromResId());
            assertEquals("10", text(duel, R.id.timer_bo5));
            // The countdown starts at 10 and drops one per second of Robolectric time, so 9000 ms
            // later it shows 1.
            idleFor(9000);
            assertEquals("1", text(duel, R.id.timer_bo5));
        }
    }

    @Test
    public void keysTypeAtMostFiveDigitsClearAndDeleteTheLast() {
        DuelActivity duel = openDuel(1).get();
        claim(duel, R.id.red_btn);
        // Six digits are typed but only five are kept, because the answer field stops at five.
        type(duel, "123456");
        assertEquals("12345", text(duel, R.id.answer));
        click(duel, R.id.backspacebutton);
        assertEquals("1234", text(duel, R.id.answer));
        click(duel, R.id.buttonCanc);
        assertEquals("", text(duel, R.id.answer));
        // Backspace on an empty field leaves it empty and does not fail.
        click(duel, R.id.backspacebutton);
        assertEquals("", text(duel, R.id.answer));
    }

    @Test
    public void aCorrectAnswerScoresAndBringsTheNextRound() throws InterruptedException {
        DuelActivity duel = openDuel(1).get();
        String firstPuzzle = duel.question.getText().toString();
        claim(duel, R.id.red_btn);
        // duel.solution is the expected answer as a digit string, so typing it key by key gives a
        // correct answer.
        type(duel, duel.solution);
        click(duel, R.id.buttonEnter);
        assertEquals("Correct!", text(duel, R.id.toast_message));
        assertEquals("1", text(duel, R.id.red_points));
        // The score message appears on the next looper pass, and then the between-round countdown
        // starts. 2000 ms on it reads 3, 2000 more reads 1, and 1000 more shows the next round's
        // label.
        idleFor(0);
        assertEquals("Red scored!", text(duel, R.id.timer_bo5));
        idleFor(2000);
        assertEquals("Next round in\n3", text(duel, R.id.timer_bo5));
        idleFor(2000);
        assertEquals("Next round in\n1", text(duel, R.id.timer_bo5));
        idleFor(1000);
        assertEquals("Round 2", text(duel, R.id.timer_bo5));
        assertTrue(duel.findViewById(R.id.hint_menu).isEnabled());
        // The new puzzle comes by a real-time wait, not by the Robolectric clock. Afterwards the
        // keypad is hidden again. Globals holds a second, different type, so the round did not
        // repeat the first type.
        waitForNextRound(duel);
        assertEquals(View.GONE, duel.findViewById(R.id.tableLay).getVisibility());
        assertEquals("Round 2", text(duel, R.id.timer_bo5));
        assertNotEquals(firstPuzzle, duel.question.getText().toString());
        assertEquals(2, app.textViews.size());
    }

    @Test
    public void aWrongAnswerClearsTheFieldAndKeepsTheTurn() throws InterruptedException {
        DuelActivity duel = openDuel(1).get();
        claim(duel, R.id.blue_btn);
        // A wrong answer clears the field, but blue keeps its turn and its countdown.
        type(duel, duel.solution + "0");
        click(duel, R.id.buttonEnter);
        assertEquals("Wrong, try again!", text(duel, R.id.toast_message));
        assertEquals("", text(duel, R.id.answer));
        // The feedback message clears itself in real time, so this polls for it. The countdown
        // still reads 10 at that point and then moves with Robolectric's clock.
        waitFor("cleared message", () -> text(duel, R.id.toast_message).isEmpty());
        assertEquals("10", text(duel, R.id.timer_bo5));
        idleFor(1000);
        assertEquals("9", text(duel, R.id.timer_bo5));
        type(duel, duel.solution);
        click(duel, R.id.buttonEnter);
        assertEquals("1", text(duel, R.id.blue_points));
        assertEquals("0", text(duel, R.id.red_points));
    }

    @Test
    public void whenTimeRunsOutTheOtherTeamScores() {
        DuelActivity duel = openDuel(1).get();
        claim(duel, R.id.blue_btn);
        // Ten seconds without an answer give the point to the team that did not claim: here red,
        // with red's score message.
        idleFor(10000);
        assertEquals("Time's up!", text(duel, R.id.toast_message));
        assertEquals("1", text(duel, R.id.red_points));
        assertEquals("0", text(duel, R.id.blue_points));
        assertEquals("Red scored!", text(duel, R.id.timer_bo5));
    }

    @Test
    public void theHintMenuClosesOrSkipsThePuzzleWhenAnAdIsLoaded() {
        DuelActivity duel = openDuel(1).get();
        // The hint menu opens a popup, and its go-back entry only closes it.
        click(duel, R.id.hint_menu);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.go_back_duel).performClick();
        assertFalse(popup.isShowing());

        String firstPuzzle = duel.question.getText().toString();
        click(duel, R.id.hint_menu);
        popup = shadowOf(app).getLatestPopupWindow();
        // Skip works here because an ad was filled while the duel opened. It replaces the puzzle
        // without starting a new round, so roundCount stays 1.
        popup.getContentView().findViewById(R.id.skip_duel).performClick();
        assertFalse(popup.isShowing());
        assertNotEquals(firstPuzzle, duel.question.getText().toString());
        assertEquals(4, duel.question.getText().toString().split("\n").length);
        assertEquals(1, duel.roundCount);

        // Showing the ad used it up, and no looper pass has run since, so this skip finds no
        // loaded ad and only a toast appears.
        click(duel, R.id.hint_menu);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.skip_duel).performClick();
        assertEquals("Ads not available yet, try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSkillDrawsDistinctTypesFromItsRange() {
        DuelActivity duel = openDuel(1).get();
        // Each row is a skill, then the lowest and highest type it may draw. The ranges touch or
        // overlap: skills 1 and 2 share 18, and skills 2 and 3 share 35 to 40.
        int[][] ranges = {{1, 1, 18}, {2, 18, 40}, {3, 35, 55}};
        for (int[] range : ranges) {
            // getDifficulty reads the skill from the intent on each call, so changing the extra
            // switches skill without reopening the duel.
            duel.getIntent().putExtra("DIFFICULTY_ID", range[0]);
            int[] types = duel.getDifficulty();
            Set<Integer> seen = new HashSet<Integer>();
            for (int type : types) {
                assertTrue(type + " outside skill " + range[0], type >= range[1] && type <= range[2]);
                assertTrue("type " + type + " twice", seen.add(type));
            }
            // No type repeats within one skill, and each skill offers at least five types.
            assertTrue(types.length >= 5);
        }
    }

    @Test
    public void eachExampleFollowsTheRuleOfItsType() {
        DuelActivity duel = openDuel(1).get();
        // The generators are random, so each rule is checked on 200 draws.
        for (int i = 0; i < 200; i++) {
            // bot(type) returns an example: element 0 is the comma-separated left side and element
            // 2 its result. Each lambda recomputes the result from those numbers. For type 2, the
            // left side 3,7 must give 73, the two numbers joined in reverse order.
            assertRule(duel, 1, n -> "" + (n[0] + n[0]));
            assertRule(duel, 2, n -> "" + n[1] + n[0]);
            // An odd sum yields text that no result can equal, so type 10 must also draw an even
            // sum. Type 23 and type 43 likewise require a positive result.
            assertRule(duel, 10, n -> (n[0] + n[1]) % 2 == 0 ? "" + (n[0] + n[1]) / 2 : "odd sum");
            // This is string concatenation, not a sum: for 4,5 the result is 8 followed by 5,
            // which is 85.
            assertRule(duel, 20, n -> "" + 2 * n[0] + n[1]);
            assertRule(duel, 23, n -> n[0] > n[1] ? "" + (n[0] - n[1]) * (n[0] - n[1]) : "not positive");
            assertRule(duel, 43, n -> { int r = n[0] + n[1] - n[2] - n[3]; return r > 0 ? "" + r : "not positive"; });
            // Each number plus one, joined: 1,2,3,4 gives 2345.
            assertRule(duel, 49, n -> "" + (n[0] + 1) + (n[1] + 1) + (n[2] + 1) + (n[3] + 1));
            // The two products are joined: 2,3,4,5 gives 620.
            assertRule(duel, 55, n -> "" + n[0] * n[1] + n[2] * n[3]);
        }
    }

    @Test
    public void thePuzzleListsItsExamplesByResultAndHidesTheLastResult() {
        DuelActivity duel = openDuel(1).get();
        for (int i = 0; i < 50; i++) {
            // Clearing the question first means the lines read below come from this call alone.
            duel.question.setText(null);
            // stampaTextView writes a type-13 puzzle into the question and returns its solution.
            String solution = duel.stampaTextView(13);
            String[] lines = duel.question.getText().toString().split("\n");
            int previous = 0;
            // The three shown examples must be in non-decreasing order of their results.
            for (int line = 0; line < 3; line++) {
                int result = Integer.parseInt(lines[line].split(" = ")[1].trim());
                assertTrue(lines[line], result >= previous);
                previous = result;
            }
            // The fourth line hides its result. For type 13 the solution is the sum of its three
            // numbers, so 2,5,4 gives 11.
            int[] hidden = numbers(lines[3].split(" = ")[0]);
            assertEquals(String.valueOf(hidden[0] + hidden[1] + hidden[2]), solution);
        }
    }

    private static void assertRule(DuelActivity duel, int type, Function<int[], String> rule) {
        String[] example = duel.bot(type);
        assertEquals("type " + type + ": " + example[0], rule.apply(numbers(example[0])), example[2]);
    }

    /**
     * Parses a left side such as " 3,7" into {3, 7}. Only the outer spaces are trimmed before
     * splitting.
     */
    private static int[] numbers(String leftSide) {
        String[] parts = leftSide.trim().split(",");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }
}
