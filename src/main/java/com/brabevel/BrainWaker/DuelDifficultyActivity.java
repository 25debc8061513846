/*
 * Start screen for a duel. Each of its three buttons calls startDuel with skill 1, 2 or 3.
 * startDuel closes this screen and opens DuelActivity with that skill as the int extra
 * DIFFICULTY_ID.
 */
package com.brabevel.BrainWaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen: each button opens a duel of its skill, 1 to 3, passed as DIFFICULTY_ID.
 */
public class DuelDifficultyActivity extends AppCompatActivity {

    private Button skill1, skill2, skill3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duel_difficulty);
        skill1 = findViewById(R.id.skill1);
        skill2 = findViewById(R.id.skill2);
        skill3 = findViewById(R.id.skill3);
        skill1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDuel(1);
            }
        });
        skill2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDuel(2);
            }
        });
        skill3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDuel(3);
            }
        });
    }

    /**
     * Finishes this screen before opening the duel, so the screen leaves the back stack and
     * reaching it again takes a new start, as the duel's back handling does. The receiver must
     * read DIFFICULTY_ID as an int. The fade animations are set before startActivity.
     */
    private void startDuel(int skill) {
        finish();
        Intent gameIntent = new Intent(DuelDifficultyActivity.this, DuelActivity.class);
        gameIntent.putExtra("DIFFICULTY_ID", skill);
        DuelDifficultyActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        startActivity(gameIntent);
    }
}
