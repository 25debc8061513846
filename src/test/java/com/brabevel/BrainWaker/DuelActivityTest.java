package com.brabevel.BrainWaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;

public class DuelActivityTest extends DuelTestBase {

    @Test
    public void openingADuelShowsAFourLinePuzzleAndNoPoints() {
        DuelActivity duel = openDuel(1).get();
        String[] lines = duel.question.getText().toString().split("\n");
        assertEquals(4, lines.length);
        assertTrue(lines[3], lines[3].trim().endsWith("= ?"));
        assertEquals("0", ((TextView) duel.findViewById(R.id.red_points)).getText().toString());
        assertEquals("0", ((TextView) duel.findViewById(R.id.blue_points)).getText().toString());
    }
}
