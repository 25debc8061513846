package com.brabevel.BrainWaker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when red is the first team to 3 points: red's win, in red.
 */
public class RedwinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout alone gives the message; its first view shows red_won.
        setContentView(R.layout.activity_redwin);
    }
}
