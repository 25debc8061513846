package com.brabevel.BrainWaker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when blue is the first team to 3 points: blue's win, in blue.
 */
public class BluewinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout alone gives the message; its first view shows blue_won.
        setContentView(R.layout.activity_bluewin);
    }
}
