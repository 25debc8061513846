/*
 * Runs a two-player puzzle duel: each round shows three solved examples of one puzzle type plus a
 * fourth whose result is "?", and the red or blue player claims the turn by tapping their colour.
 * The claimant gets the keypad and a ten-second CountDownTimer; a correct entry scores for them,
 * and running out of time scores for the other side, so every round ends with exactly one point.
 * After each point a five-second break leads into the next puzzle, and the first side to three
 * points goes to its win screen. A rewarded ad can swap the puzzle, and a bound music service
 * follows the activity's pauses and resumes.
 */
package com.brabevel.BrainWaker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the rewarded-video callbacks itself, so the ad's open, close, leave and completion
 * events arrive here to pause or resume music and to swap the puzzle.
 */
public class DuelActivity extends AppCompatActivity implements RewardedVideoAdListener {


    /**
     * Keypad table; visible only while a player holds the turn, and hidden again by nextRound
     * until the next colour is tapped.
     */
    private TableLayout buttonsLayer;
    /**
     * Row holding the typed answer; recoloured along with the rest of the screen for each player.
     */
    private TableRow tbrow;
    private Button zero, one, two, three, four, five, six, seven, eight, nine, enter, canc, redButton, blueButton;
    /**
     * Expected answer for the current puzzle, taken from stampaTextView's return value and
     * compared as an exact string with the typed text, so an answer such as "0421" must be typed
     * with its leading zero.
     */
    public String solution;
    /**
     * timerBO5 shows the turn seconds, the scorer message during breaks and the "Round n" banner,
     * changing its text size between them.
     */
    private TextView answer, timerBO5, redPoints, bluePoints, toastMessage, adAvailable;
    private ImageButton backspace, hintMenu, backDuelActivity;
    private LinearLayout redBlueBtn, mainLinearLayoutDuel;
    private RelativeLayout questionLayout;
    /**
     * Built in onCreate rather than taken from the layout; stampaTextView appends to its current
     * text, so it must be cleared before a new puzzle is written.
     */
    public TextView question;
    /**
     * Starts at 1 and rises once per awarded point; new rounds are scheduled only while it is
     * below 6, so a duel has at most five rounds, and with one point per round one side reaches
     * three by then.
     */
    public int roundCount = 1;
    public int redPointsCount = 0;
    public int bluePointsCount = 0;
    /**
     * Which player holds the current turn; set by the colour buttons, read at timeout to give the
     * point to the other side, and read by stopTimer to record the scorer.
     */
    public boolean redTurn = false;
    /**
     * Remaining turn time, kept current by each tick and reset to 10000 ms whenever a turn ends,
     * whether by a correct answer or a timeout.
     */
    private long timeLeftMilliseconds = 10000;
    /**
     * Length of the break between rounds; each tick lowers it and the break's onFinish puts it
     * back to 5000 ms.
     */
    private long timeLeftRound = 5000;
    /**
     * Counts the entries of levelsArray used so far, so every round and every ad-skip draws a
     * different puzzle type until the array is used up; then the types come round again.
     */
    private int levelNumber;//indice in levelsArray, incrementato dopo ogni chiamata a stampaTextView()
    /**
     * Holds whichever CountDownTimer runs now, the turn timer or the break timer; stopTimer and
     * onDestroy cancel through this one field.
     */
    private CountDownTimer countDownTimer;
    /**
     * Blink-in effect shared by the message line and whichever score label just changed.
     */
    public Animation anim;
    /**
     * timer fires the next-round setup and timerToast clears a "Wrong" message later; both are
     * java.util.Timer threads, so their tasks post view changes through runOnUiThread.
     */
    public Timer timer, timerToast;
    /**
     * Side that took the last point, true for red; updateRoundCountdown reads it to word the break
     * message.
     */
    public boolean redScored;
    /**
     * Replaced in onCreate by getDifficulty's shuffled list of puzzle types, so its real length is
     * set by the chosen difficulty, not by this initial 25.
     */
    private int[] levelsArray = new int[25];//valore random presente in getDifficulty() utilizzato in stampaTextView
    /**
     * Application object holding the music setting and the saved puzzle text; fetched again in
     * stampaTextView.
     */
    public Globals g;
    /**
     * Reports home-key presses so the music can pause when the app goes to the background.
     */
    HomeWatcher mHomeWatcher;
    /**
     * Raised just before moving to another screen of this app, so the onPause that follows leaves
     * the music playing across the switch.
     */
    private boolean keepPlaying = false;
    /**
     * Set once the ad sends the user out of the app; while it is set, closing the ad pauses the
     * music instead of resuming it.
     */
    private boolean outApplication = false;
    /**
     * Null until the binding requested in doBindService completes, and again after a disconnect,
     * so the home and resume paths check it before use.
     */
    private MusicService mServ;
    /**
     * Set when the bind is requested so doUnbindService unbinds at most once.
     */
    private boolean mIsBound = false;
    /**
     * Rewarded ad behind the hint popup's skip button; loaded in onCreate and loaded again after
     * each close.
     */
    RewardedVideoAd mAd;



    /**
     * Binding is asynchronous: mServ is filled in here some time after bindService returns, and
     * reset to null if the service connection is lost.
     */
    private ServiceConnection Scon = new ServiceConnection(){

        public void onServiceConnected(ComponentName name, IBinder
                binder) {
            mServ = ((MusicService.ServiceBinder)binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    /**
     * Builds the whole duel screen: full-screen window, ad loading, view lookup, the first puzzle,
     * the click listeners and the music setup. Enter's listener is not set here but each time a
     * colour is claimed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_duel);

        //ADV
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Loads the first rewarded ad right away, so the skip button can usually show one by the
        // time a player asks for it.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        mAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        adAvailable = findViewById(R.id.duel_text_ad_available);

        // Must run before any view field is used; the score labels just below already depend on
        // it.
        setupUIViews();
        redPoints.setText(String.valueOf(redPointsCount));
        bluePoints.setText(String.valueOf(bluePointsCount));

        buttonsLayer = findViewById(R.id.tableLay);
        redBlueBtn = findViewById(R.id.buttonLay);
        mainLinearLayoutDuel = findViewById(R.id.linearLayoutDuel);
        questionLayout = findViewById(R.id.linearLay);
        tbrow = findViewById(R.id.answer_tbrow);

        // The question view fills questionLayout and centres its text, which stampaTextView later
        // pads into aligned columns.
        question = new TextView(this);
        question.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        question.setGravity(Gravity.CENTER);
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        questionLayout.addView(question);

        //animazioni
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        anim.setStartOffset(20);
        // Six repeats make seven fades in all, a blink of about two seconds.
        anim.setRepeatCount(6);
        //animazioni
        levelsArray=getDifficulty();
        solution = stampaTextView(levelsArray[levelNumber]);
        levelNumber++;
        // Each digit key appends its digit only while the entry is shorter than five characters,
        // so an entry never exceeds five digits; the ten listeners differ only in the digit.
        zero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "0");
                }
            }
        });
        one.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "1");
                }
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "2");
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "3");
                }
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "4");
                }
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "5");
                }
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "6");
                }
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "7");
                }
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "8");
                }
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() < 5) {
                    answer.setText(answer.getText().toString() + "9");
                }
            }
        });
        // Clears the whole entry at once.
        canc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.setText(null);
            }
        });
        // Drops the last character; on an empty entry it just sets the text to null again.
        backspace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (answer.getText().length() > 0) {
                    CharSequence currentTxt = answer.getText().toString();
                    answer.setText(currentTxt.subSequence(0, currentTxt.length() - 1));
                    return;
                }
                answer.setText(null);
            }
        });

        // Opens the hint popup with two choices: close it, or watch a rewarded ad to skip the
        // current puzzle. The colour buttons disable this button for the length of a turn and the
        // break re-enables it, so the popup opens only before the first turn or once a break has
        // ended.
        hintMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                // Inflated with no parent because the PopupWindow supplies the container it is
                // shown in.
                final View popupView = inflater.inflate(R.layout.popup_duel_hint, null);


                // create the popup window
                final int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                final int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                final boolean focusable = true; // lets taps outside the popup also dismiss it
                final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
                final Button backBtn = popupView.findViewById(R.id.go_back_duel);
                final Button skipBtn = popupView.findViewById(R.id.skip_duel);

                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                skipBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The skip works only when an ad has finished loading; the puzzle change
                        // itself happens later in onRewardedVideoCompleted, not here.
                        if (mAd.isLoaded()) {
                            mAd.show();
                            popupWindow.dismiss();
                        } else {
                            Toast toast =  Toast.makeText(getApplicationContext(),
                                    "Ads not available yet, try again later!", Toast.LENGTH_LONG);
                            // The vertical offset is -200 dp converted to pixels, so the toast
                            // sits at the same distance on screens of any density.
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, dpToPx(-200));
                            toast.show();
                        }
                    }
                });

                popupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, -100);

                // dimBehind climbs from the content view to the popup's window root, which exists
                // only after showAtLocation has attached the popup, so this call must follow the
                // show.
                dimBehind(popupWindow);

            }
        });

        // Leaves for the difficulty screen; keepPlaying is raised first so the onPause that
        // follows finish keeps the music going.
        backDuelActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepPlaying = true;
                finish();
                Intent gameIntent = new Intent(DuelActivity.this, DuelDifficultyActivity.class);
                DuelActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(gameIntent);
            }
        });

        // Red claims the turn: the hint is locked, the keypad replaces the colour buttons, the
        // screen turns red and the ten-second timer starts. A fresh Enter listener is attached on
        // every claim, replacing the one from the last claim, so Enter always scores for whoever
        // claimed last.
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintMenu.setEnabled(false);
                redTurn = true;
                redBlueBtn.setVisibility(View.GONE);
                buttonsLayer.setVisibility(View.VISIBLE);
                redSetUp();
                enableButtons();
                startTimer();
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Exact text match against solution; Enter with an empty entry simply
                        // counts as wrong.
                        if (solution.equals(answer.getText().toString())) {
                            toastMessage.setText("Correct!");
                            toastMessage.startAnimation(anim);
                            // Scoring raises both the player's points and roundCount; stopTimer
                            // then resets the turn clock and marks red as the scorer for the break
                            // message.
                            redPointsCount++;
                            roundCount++;
                            redPoints.setText(String.valueOf(redPointsCount));
                            redPoints.startAnimation(anim);
                            stopTimer();
                            disableButtons();
                            // Three points ends the duel at once. Otherwise, while rounds remain,
                            // nextRoundTimer shows the five-second break and nextRound queues the
                            // next puzzle for the same five seconds later.
                            if (bluePointsCount == 3) {
                                blueWin();
                            } else if (redPointsCount == 3) {
                                redWin();
                            } else {
                                if (roundCount < 6) {
                                    nextRoundTimer();
                                    nextRound();
                                }
                            }
                        } else {
                            // A wrong entry costs only time: the entry is cleared, the turn timer
                            // keeps running and the player can try again until it ends.
                            toastMessage.setText("Wrong, try again!");
                            answer.setText(null);
                            // The message is cleared 1200 ms later from a Timer thread; the view
                            // change is posted to the UI thread, and the timer cancels itself
                            // there so its thread ends.
                            final Timer toastTimer = new Timer();
                            timerToast = toastTimer;
                            toastTimer.schedule(new TimerTask() {
                                public void run() {
                                    DuelActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            toastMessage.setText(null);
                                            toastTimer.cancel();
                                        }
                                    });
                                }
                            }, 1200);
                        }
                    }
                });
            }
        });

        // Blue's mirror of the red claim; redTurn false makes a timeout give the point to red, and
        // a correct Enter scores for blue.
        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintMenu.setEnabled(false);
                redTurn = false;
                redBlueBtn.setVisibility(View.GONE);
                buttonsLayer.setVisibility(View.VISIBLE);
                blueSetUp();
                enableButtons();
                startTimer();
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same scoring path as red's, using blue's counter and label.
                        if (solution.equals(answer.getText().toString())) {
                            toastMessage.setText("Correct!");
                            toastMessage.startAnimation(anim);
                            bluePointsCount++;
                            roundCount++;
                            bluePoints.setText(String.valueOf(bluePointsCount));
                            bluePoints.startAnimation(anim);
                            stopTimer();
                            disableButtons();
                            if (bluePointsCount == 3) {
                                blueWin();
                            } else if (redPointsCount == 3) {
                                redWin();
                            } else {
                                if (roundCount < 6) {
                                    nextRoundTimer();
                                    nextRound();
                                }
                            }
                        } else {
                            toastMessage.setText("Wrong, try again!");
                            answer.setText(null);
                            final Timer toastTimer = new Timer();
                            timerToast = toastTimer;
                            toastTimer.schedule(new TimerTask() {
                                public void run() {
                                    DuelActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            toastMessage.setText(null);
                                            toastTimer.cancel();
                                        }
                                    });
                                }
                            }, 1200);
                        }
                    }
                });
            }
        });


        //Music management
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);

        // The cast means this activity relies on the app's application class being Globals.
        g = ((Globals)getApplication());
        g.loadMusic();
        // The service is bound whatever the setting, but only started when music is enabled;
        // loadMusic runs first so getMusic reads the stored setting.
        if(g.getMusic()) {
            startService(music);
        }

        // Home presses pause the music through the bound service if it has connected by then; the
        // watcher is stopped in onPause and restarted in onResume.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (mServ != null) {
                    mServ.pauseMusic();
                }
            }
            @Override
            public void onHomeLongPressed() {
                if (mServ != null) {
                    mServ.pauseMusic();
                }
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Ends a turn after a correct answer: cancels the turn timer, resets the clock to ten seconds
     * for the next turn and records the current player as the scorer. The break that follows runs
     * in a new CountDownTimer, so this does not touch it.
     */
    public void stopTimer() {
        countDownTimer.cancel();
        timeLeftMilliseconds = 10000;
        if (redTurn) {
            redScored = true;
        } else {
            redScored = false;
        }
    }

    /**
     * Starts a turn timer from timeLeftMilliseconds, normally 10000 ms, ticking each second. When
     * it runs out, the keypad is locked, the point goes to the player who did not hold the turn
     * and the screen takes that player's colour; the same three-point and round checks as for a
     * correct answer follow. For example, a red turn that times out with blue on 2 raises blue to
     * 3 and opens the blue win screen.
     */
    public void startTimer() {
        countDownTimer = new CountDownTimer(timeLeftMilliseconds, 1000) {
            public void onTick(long millisUntilFinished) {
                // Storing the remaining time lets updateTimer read it; it is reset to 10000 when
                // the turn ends, so the next turn starts full.
                timeLeftMilliseconds = millisUntilFinished;
                updateTimer();
            }

            public void onFinish() {
                disableButtons();
                timerBO5.setText(null);
                timerBO5.setTextSize(30);
                timeLeftMilliseconds = 10000;
                toastMessage.setText("Time's up!");
                toastMessage.startAnimation(anim);
                // A timeout still ends the round, so roundCount rises just as it does for a
                // correct answer.
                roundCount++;
                if (redTurn) {
                    bluePointsCount++;
                    // redScored names the side that gained the point, here the one that was not
                    // answering.
                    redScored = false;
                    blueSetUp();
                    bluePoints.setText(String.valueOf(bluePointsCount));
                    bluePoints.startAnimation(anim);
                } else {
                    redPointsCount++;
                    redScored = true;
                    redSetUp();
                    redPoints.setText(String.valueOf(redPointsCount));
                    redPoints.startAnimation(anim);
                }
                if (bluePointsCount == 3) {
                    blueWin();
                } else if (redPointsCount == 3) {
                    redWin();
                } else {
                    if (roundCount< 6) {
                        nextRoundTimer();
                        nextRound();
                    }
                }
            }
        }.start();
    }

    public void updateTimer() {
        // Rounds up so the display counts 10 down to 1 and never shows 0. For example, 10000 ms
        // and 9400 ms left both give 10.
        int seconds = (int) (timeLeftMilliseconds + 999) / 1000;
        String timeLeftText;
        timeLeftText = "" + seconds;
        // Countdown digits use size 40; the messages and banners set it back to 30 or 25.
        timerBO5.setTextSize(40);
        timerBO5.setText(timeLeftText);
    }

    /**
     * Runs the five-second break between rounds in countDownTimer, alongside nextRound's Timer of
     * the same length. Its end re-enables the hint button, shows the round number and puts
     * timeLeftRound back to 5000 for the next break.
     */
    public void nextRoundTimer() {
        countDownTimer = new CountDownTimer(timeLeftRound, 1000) {
            public void onTick(long millisUntilFinished) {
                timeLeftRound = millisUntilFinished;
                updateRoundCountdown();
            }

            public void onFinish() {
                hintMenu.setEnabled(true);
                timerBO5.setTextSize(30);
                timerBO5.setText("Round " + roundCount);
                timeLeftRound = 5000;
            }
        }.start();
    }

    public void updateRoundCountdown() {
        String timeLeftText;
        // With 5000 ms the first ticks, more than 3000 ms remaining, give 5 or 4 and show who
        // scored. The final ticks show "Next round in" with 3, 2, 1.
        int seconds = (int) (timeLeftRound + 999) / 1000;
        timerBO5.setTextSize(25);
        if (seconds > 3) {
            if (redScored)
                timerBO5.setText("Red scored!");
            else
                timerBO5.setText("Blue scored!");
        } else {
            timeLeftText = "" + seconds;
            timerBO5.setText("Next round in\n" + timeLeftText);
        }
    }

    /**
     * Schedules the next puzzle 5000 ms later on a Timer thread and applies it on the UI thread:
     * clears the entry, question and message, writes a new puzzle, and restores the colour
     * buttons, the hidden keypad and the neutral colours. The question is cleared before
     * stampaTextView runs because that method appends to it.
     */
    public void nextRound() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                DuelActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // roundCount is read again when the task fires, so the setup only happens
                        // while rounds remain.
                        if (roundCount < 6) {
                            answer.setText(null);
                            question.setText(null);
                            toastMessage.setText(null);
                            timerBO5.setText("Round " + roundCount);
                            // Each round and each ad skip uses one entry; many skips wrap round
                            // to the start of levelsArray.
                            solution = stampaTextView(levelsArray[levelNumber % levelsArray.length]);
                            levelNumber++;
                            redBlueBtn.setVisibility(View.VISIBLE);
                            buttonsLayer.setVisibility(View.GONE);
                            // The neutral colour replaces the red or blue theme; questionLayout
                            // and tbrow get their drawable background back in place of the solid
                            // colour set for a player.
                            mainLinearLayoutDuel.setBackgroundColor(Color.parseColor("#3d455b"));
                            hintMenu.setBackgroundColor(Color.parseColor("#3d455b"));
                            backDuelActivity.setBackgroundColor(Color.parseColor("#3d455b"));
                            questionLayout.setBackgroundResource(R.drawable.textview_background);
                            tbrow.setBackgroundResource(R.drawable.textview_background);
                        }
                        // Cancelling the Timer ends its background thread once its single task has
                        // run.
                        toastMessage.setText(null);
                        timer.cancel();
                    }
                });
            }
        }, 5000);
    }

    /**
     * Paints the screen red for a red turn or a point to red: a darker red for the backgrounds, a
     * lighter red behind the question and answer, red keys; Enter always keeps its green
     * background.
     */
    public void redSetUp() {
        mainLinearLayoutDuel.setBackgroundColor(Color.parseColor("#a12a2a"));
        hintMenu.setBackgroundColor(Color.parseColor("#a12a2a"));
        backDuelActivity.setBackgroundColor(Color.parseColor("#a12a2a"));
        questionLayout.setBackgroundColor(Color.parseColor("#b83030"));
        tbrow.setBackgroundColor(Color.parseColor("#b83030"));
        zero.setBackgroundResource(R.drawable.bt_red);
        one.setBackgroundResource(R.drawable.bt_red);
        two.setBackgroundResource(R.drawable.bt_red);
        three.setBackgroundResource(R.drawable.bt_red);
        four.setBackgroundResource(R.drawable.bt_red);
        five.setBackgroundResource(R.drawable.bt_red);
        six.setBackgroundResource(R.drawable.bt_red);
        seven.setBackgroundResource(R.drawable.bt_red);
        eight.setBackgroundResource(R.drawable.bt_red);
        nine.setBackgroundResource(R.drawable.bt_red);
        canc.setBackgroundResource(R.drawable.bt_red);
        enter.setBackgroundResource(R.drawable.bt_green);
    }

    /**
     * Red has reached three points: the screen is cleared and locked, then the activity finishes
     * and the red win screen opens. keepPlaying is raised so the onPause that follows finish
     * leaves the music running.
     */
    public void redWin() {
        redSetUp();
        disableButtons();
        question.setText(null);
        question.setTextSize(40);
        question.setTypeface(Typeface.DEFAULT);
        answer.setText(null);
        toastMessage.setText(null);
        timerBO5.setText(null);
        keepPlaying = true;
        finish();
        Intent gameIntent = new Intent(DuelActivity.this, RedwinActivity.class);
        DuelActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        startActivity(gameIntent);
    }

    /**
     * Blue counterpart of redSetUp, with the same layering of darker and lighter shades.
     */
    public void blueSetUp() {
        mainLinearLayoutDuel.setBackgroundColor(Color.parseColor("#1c4d82"));
        hintMenu.setBackgroundColor(Color.parseColor("#1c4d82"));
        backDuelActivity.setBackgroundColor(Color.parseColor("#1c4d82"));
        questionLayout.setBackgroundColor(Color.parseColor("#205894"));
        tbrow.setBackgroundColor(Color.parseColor("#205894"));
        zero.setBackgroundResource(R.drawable.bt_blue);
        one.setBackgroundResource(R.drawable.bt_blue);
        two.setBackgroundResource(R.drawable.bt_blue);
        three.setBackgroundResource(R.drawable.bt_blue);
        four.setBackgroundResource(R.drawable.bt_blue);
        five.setBackgroundResource(R.drawable.bt_blue);
        six.setBackgroundResource(R.drawable.bt_blue);
        seven.setBackgroundResource(R.drawable.bt_blue);
        eight.setBackgroundResource(R.drawable.bt_blue);
        nine.setBackgroundResource(R.drawable.bt_blue);
        canc.setBackgroundResource(R.drawable.bt_blue);
        enter.setBackgroundResource(R.drawable.bt_green);
    }

    /**
     * Blue has reached three points; same steps as redWin, ending on the blue win screen.
     */
    public void blueWin() {
        blueSetUp();
        disableButtons();
        question.setText(null);
        question.setTextSize(40);
        question.setTypeface(Typeface.DEFAULT);
        answer.setText(null);
        toastMessage.setText(null);
        timerBO5.setText(null);
        keepPlaying = true;
        finish();
        Intent gameIntent = new Intent(DuelActivity.this, BluewinActivity.class);
        DuelActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        startActivity(gameIntent);
    }

    /**
     * Locks every keypad key including backspace and greys the key labels; backspace is an image
     * button, so it only loses its enabled state. Called when a turn ends, by a score or a
     * timeout, and on a win.
     */
    public void disableButtons() {
        zero.setEnabled(false);
        one.setEnabled(false);
        two.setEnabled(false);
        three.setEnabled(false);
        four.setEnabled(false);
        five.setEnabled(false);
        six.setEnabled(false);
        seven.setEnabled(false);
        eight.setEnabled(false);
        nine.setEnabled(false);
        canc.setEnabled(false);
        enter.setEnabled(false);
        backspace.setEnabled(false);
        zero.setTextColor(Color.LTGRAY);
        one.setTextColor(Color.LTGRAY);
        two.setTextColor(Color.LTGRAY);
        three.setTextColor(Color.LTGRAY);
        four.setTextColor(Color.LTGRAY);
        five.setTextColor(Color.LTGRAY);
        six.setTextColor(Color.LTGRAY);
        seven.setTextColor(Color.LTGRAY);
        eight.setTextColor(Color.LTGRAY);
        nine.setTextColor(Color.LTGRAY);
        canc.setTextColor(Color.LTGRAY);
        enter.setTextColor(Color.LTGRAY);
    }

    /**
     * Unlocks the keypad for a new turn and restores white labels; the colour buttons call it
     * before starting the turn timer.
     */
    public void enableButtons() {
        zero.setEnabled(true);
        one.setEnabled(true);
        two.setEnabled(true);
        three.setEnabled(true);
        four.setEnabled(true);
        five.setEnabled(true);
        six.setEnabled(true);
        seven.setEnabled(true);
        eight.setEnabled(true);
        nine.setEnabled(true);
        canc.setEnabled(true);
        enter.setEnabled(true);
        backspace.setEnabled(true);
        zero.setTextColor(Color.WHITE);
        one.setTextColor(Color.WHITE);
        two.setTextColor(Color.WHITE);
        three.setTextColor(Color.WHITE);
        four.setTextColor(Color.WHITE);
        five.setTextColor(Color.WHITE);
        six.setTextColor(Color.WHITE);
        seven.setTextColor(Color.WHITE);
        eight.setTextColor(Color.WHITE);
        nine.setTextColor(Color.WHITE);
        canc.setTextColor(Color.WHITE);
        enter.setTextColor(Color.WHITE);
    }

    /**
     * Dims the activity behind an open popup by changing the popup window's own layout parameters.
     * The lookup climbs from the content view to the view that carries the window's
     * WindowManager.LayoutParams; a background drawable adds one more wrapper in between. flags is
     * assigned, not OR-ed, so FLAG_DIM_BEHIND becomes the only flag on the popup window, with 40%
     * dimming.
     */
    private void dimBehind(PopupWindow popupWindow) {
        //la vista da oscurare dipende dalla versione SDK e dalla presenza di uno sfondo
        View container;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.4f;
        wm.updateViewLayout(container, p);
    }

    /**
     * Looks up every view the listeners and helpers touch; the layout containers used only in
     * onCreate are found there instead.
     */
    private void setupUIViews() {
        zero = findViewById(R.id.button0);
        one = findViewById(R.id.button1);
        two = findViewById(R.id.button2);
        three = findViewById(R.id.button3);
        four = findViewById(R.id.button4);
        five = findViewById(R.id.button5);
        six = findViewById(R.id.button6);
        seven = findViewById(R.id.button7);
        eight = findViewById(R.id.button8);
        nine = findViewById(R.id.button9);
        enter = findViewById(R.id.buttonEnter);
        canc = findViewById(R.id.buttonCanc);
        backspace = findViewById(R.id.backspacebutton);
        answer = findViewById(R.id.answer);
        hintMenu =  findViewById(R.id.hint_menu);
        redButton = findViewById(R.id.red_btn);
        blueButton = findViewById(R.id.blue_btn);
        timerBO5 = findViewById(R.id.timer_bo5);
        redPoints = findViewById(R.id.red_points);
        bluePoints = findViewById(R.id.blue_points);
        toastMessage = findViewById(R.id.toast_message);
        backDuelActivity = findViewById(R.id.back_duel_activity);
    }

    /**
     * Picks the puzzle types for this duel from the DIFFICULTY_ID extra: 1 covers types 1 to 18, 2
     * covers 18 to 40 and 3 covers 35 to 55. All types from min to max inclusive are shuffled and
     * the first max minus min are kept, so one type in the range drops out at random. For
     * difficulty 1, 18 types are shuffled and 17 kept. Any other value leaves min and max at 0 and
     * returns an empty array.
     */
    int[] getDifficulty() {
        Bundle diff = getIntent().getExtras();
        int skill = diff.getInt("DIFFICULTY_ID");

        int min=0;
        int max=0;
        if(skill==1){
            min=1;
            max=18;
        }
        if(skill==2){
            min=18;
            max=40;
        }
        if(skill==3){
            min=35;
            max=55;
        }

        int difficultyNumber=max-min;

        int[] levels=new int[difficultyNumber];
        //Add all elements
        final List<Integer> generatedNumbers = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            generatedNumbers.add(i);
        }

        //shuffle the list
        Collections.shuffle(generatedNumbers);

        for (int i = 0; i <difficultyNumber; i++) {
            levels[i]=generatedNumbers.get(i);
        }


        return levels;
    }


    /**
     * Builds one example for puzzle type `operation` as {left side, " = ", result}. The left side
     * lists digits 1–9 separated by commas; unknown types return three nulls.
     */
    String[] bot(int operation) {
        // count, count1 and count2 each stop one of the retry loops below once a retry is refused.
        int count = 0;
        int count1 = 0;
        int count2 = 0;
        Random Rand = new Random();
        // nextInt(9) gives 0 to 8, so every number is a single digit from 1 to 9.
        int num1 = 1 + Rand.nextInt(10 - 1);
        int num2 = 1 + Rand.nextInt(10 - 1);
        int num3 = 1 + Rand.nextInt(10 - 1);
        int num4 = 1 + Rand.nextInt(10 - 1);
        //se due numeri vicini coincidono, il secondo viene estratto di nuovo con probabilità 7/9
        while (num1 == num2 && count == 0) {
            // A draw of 1 or 2 sets the flag and keeps the pair equal, so neighbouring numbers can
            // still match.
            if (1 + Rand.nextInt(10 - 1) >= 3) {
                num2 = 1 + Rand.nextInt(10 - 1);
                count = 0;
            } else {
                count = 1;
            }
        }
        while (num2 == num3 && count1 == 0) {
            if (1 + Rand.nextInt(10 - 1) >= 3) {
                num3 = 1 + Rand.nextInt(10 - 1);
                count1 = 0;
            } else {
                count1 = 1;
            }
        }
        while (num3 == num4 && count2 == 0) {
            if (1 + Rand.nextInt(10 - 1) >= 3) {
                num4 = 1 + Rand.nextInt(10 - 1);
                count2 = 0;
            } else {
                count2 = 1;
            }
        }
        // Where an expression starts with "" and is not bracketed, its parts are joined as text
        // rather than added; for example type 20 with 3 and 4 gives "64", not 10.
        String[] operationArray;
        if (operation == 1) {
            operationArray = new String[]{"" + num1, " = ", "" + (num1 + num1)};
        } else if (operation == 2) {
            // Writes the two numbers in reverse order as one number: 3,7 gives 73.
            operationArray = new String[]{num1 + "," + num2, " = ", num2 + "" + num1};
        } else if (operation == 3) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 + num2)};
        } else if (operation == 4) {
            operationArray = new String[]{"" + num1, " = ", "" + (num1 * num1)};
        } else if (operation == 5) {
            operationArray = new String[]{"" + num1, " = ", "" + (num1 * 3)};
        } else if (operation == 6) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 * num2)};
        } else if (operation == 7) {
            operationArray = new String[]{"" + num1, " = ", "" + (num1 + 5)};
        } else if (operation == 8) {
            operationArray = new String[]{"" + num1, " = ", "" + (10 - num1)};
        } else if (operation == 9) {
            operationArray = new String[]{"" + num1, " = ", "" + (num1 * 2 + 1)};
        } else if (operation == 10) {
            int media;
            //il primo numero viene estratto di nuovo finché la somma non è pari
            while (true) {
                media = num1 + num2;
                if (media % 2 != 1) {
                    break;
                }
                num1 = 1 + Rand.nextInt(10 - 1);
            }
            // An even sum makes the halving exact: 3,5 gives 4.
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (media / 2)};
        } else if (operation == 11) {
            // n times n minus 1: 1 gives 0, 9 gives 72.
            operationArray = new String[]{"" + num1, " = ", "" + (num1 - 1) * num1};
        } else if (operation == 12) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num2 + num1) * 2};
        } else if (operation == 13) {
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + (num3 + num2 + num1)};
        } else if (operation == 14) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 + num2 + 5)};
        } else if (operation == 15) {
            operationArray = new String[]{"" + num1, " = ", "" + (num1 + 1) * num1};
        } else if (operation == 16) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (2 * num1 + num2)};
        } else if (operation == 17) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 + num2 + 2)};
        } else if (operation == 18) {
            operationArray = new String[]{"" + num1, " = ", "" + (num1 + 2) * num1};
        } else if (operation == 19) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (3 * num1 + 3 * num2)};
        } else if (operation == 20) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + 2 * num1 + num2};
        } else if (operation == 21) {
            // Joins num1 squared and twice num2 as text: 3,4 gives "98".
            operationArray = new String[]{num1 + "," + num2, " = ", "" + num1 * num1 + 2 * num2};
        } else if (operation == 22) {
            operationArray = new String[]{num1 + "," + num2 + "," + num3 + "," + num4, " = ", "" + (num1 + num2 + num3 + num4)};
        } else if (operation == 23) {
            // num1 must be at least 2 so that a smaller num2 exists, or the next loop could never
            // end; num2 is then redrawn until below num1, keeping the difference positive.
            while (num1 == 1) {
                num1 = 1 + Rand.nextInt(10 - 1);
            }
            while (num2 >= num1) {
                num2 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 - num2) * (num1 - num2)};
        } else if (operation == 24) {
            // Joins the two squares as text, while type 25 adds them: 3,4 gives "916" here and 25
            // there.
            operationArray = new String[]{num1 + "," + num2, " = ", "" + num1 * num1 + num2 * num2};
        } else if (operation == 25) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 * num1 + num2 * num2)};
        } else if (operation == 26) {
            // Joins twice num1 and twice num2 as text: 3,4 gives "68".
            operationArray = new String[]{num1 + "," + num2, " = ", "" + 2 * num1 + 2 * num2};
        } else if (operation == 27) {
            while (num1 == 1) {
                num1 = 1 + Rand.nextInt(10 - 1);
            }
            while (num2 >= num1) {
                num2 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 * num1 - num2 * num2)};
        } else if (operation == 28) {
            // Joins the sum of the first pair with the sum of the second: 5,7,2,1 gives "123".
            operationArray = new String[]{num1 + "," + num2 + "," + num3 + "," + num4, " = ", (num1 + num2) + "" + (num3 + num4)};
        } else if (operation == 29) {
            operationArray = new String[]{"" + num1, " = ", "" + (num1 * 7)};
        } else if (operation == 30) {
            // num3 is redrawn until below num1 + num2, so the result is at least 1.
            while (num3 >= (num1 + num2)) {
                num3 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + ((num1 + num2) - num3)};
        } else if (operation == 31) {
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + (num1 + num2 + num3 + 3)};
        } else if (operation == 32) {
            // Same rule over three numbers: num4 stays below their sum, so the result is at least
            // 1.
            while (num4 >= (num1 + num2 + num3)) {
                num4 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2 + "," + num3 + "," + num4, " = ", "" + ((num1 + num2 + num3) - num4)};
        } else if (operation == 33) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 + num2) * (num1 * num2)};
        } else if (operation == 34) {
            while (num1 == 1) {
                num1 = 1 + Rand.nextInt(10 - 1);
            }
            // num3 is at least 1 and num1 at least 2, so num1 * num3 is at least 2 and a num2 of 1
            // always ends this loop.
            while (num2 >= num1 * num3) {
                num2 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + ((num1 * num3) - num2)};
        } else if (operation == 35) {
            while (num2 >= num1 + num3) {
                num2 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + ((num1 + num3) - num2)};
        } else if (operation == 36) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 * num2 * 2)};
        } else if (operation == 37) {
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + (num1 + num2 + num3) * 2};
        } else if (operation == 38) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 + num2) * num1};
        } else if (operation == 39) {
            while (num1 == 1) {
                num1 = 1 + Rand.nextInt(10 - 1);
            }
            while (num2 >= num1) {
                num2 = 1 + Rand.nextInt(10 - 1);
            }
            // Joins the difference and the sum as text: 7,2 gives "59".
            operationArray = new String[]{num1 + "," + num2, " = ", (num1 - num2) + "" + (num1 + num2)};
        } else if (operation == 40) {
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + (num1 * num2 * num3)};
        } else if (operation == 41) {
            // num1 is redrawn until below num2 + num3, so the result is at least 1.
            while (num1 >= num2 + num3) {
                num1 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + ((num2 + num3) - num1)};
        } else if (operation == 42) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 * num2 + num1)};
        } else if (operation == 43) {
            // All four are redrawn together until the first pair outweighs the second, so the
            // result is at least 1.
            while (num3 + num4 >= num1 + num2) {
                num1 = 1 + Rand.nextInt(10 - 1);
                num2 = 1 + Rand.nextInt(10 - 1);
                num3 = 1 + Rand.nextInt(10 - 1);
                num4 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2 + "," + num3 + "," + num4, " = ", "" + ((num1 + num2) - num3 - num4)};
        } else if (operation == 44) {
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + ((num1 + num2 + num3) * 3)};
        } else if (operation == 45) {
            // Square of the complement to 10: 3 gives 49.
            int num = (10 - num1);
            operationArray = new String[]{"" + num1, " = ", "" + (num * num)};
        } else if (operation == 46) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + (num1 * num2 + num2 * num2)};
        } else if (operation == 47) {
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + ((num1 * num2) + num3)};
        } else if (operation == 48) {
            operationArray = new String[]{num1 + "," + num2 + "," + num3, " = ", "" + ((num1 * num3) + num2)};
        } else if (operation == 49) {
            // Writes each shown number plus one, side by side; a 9 in the first, second or fourth
            // place is lowered to 8 first, so a draw of 2,9,4,5 is shown as 2,8,4,5 with result
            // "3956".
            int number1 = 1 + num1;
            if (num1 == 9) {
                num1 = 9 - 1;
                number1 = 1 + num1;
            }
            int number2 = 1 + num2;
            if (num2 == 9) {
                num2 = 9 - 1;
                number2 = 1 + num2;
            }
            int number3 = 1 + num3;
            int number4 = 1 + num4;
            if (num4 == 9) {
                num4 = 9 - 1;
                number4 = 1 + num4;
            }
            operationArray = new String[]{num1 + "," + num2 + "," + num3 + "," + num4, " = ", number1 + "" + number2 + "" + number3 + "" + number4};
        } else if (operation == 50) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + ((num1 + num2) * (num2))};
        } else if (operation == 51) {
            operationArray = new String[]{num1 + "," + num2, " = ", "" + ((num1 + num2) * (num1 + num2 - 1))};
        } else if (operation == 52) {
            // Same redraw as type 43, pairing the odd and even positions instead.
            while (num2 + num4 >= num1 + num3) {
                num1 = 1 + Rand.nextInt(10 - 1);
                num2 = 1 + Rand.nextInt(10 - 1);
                num3 = 1 + Rand.nextInt(10 - 1);
                num4 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2 + "," + num3 + "," + num4, " = ", "" + ((num1 + num3) - num2 - num4)};
        } else if (operation == 53) {
            while (num1 == 1) {
                num1 = 1 + Rand.nextInt(10 - 1);
            }
            while (num2 >= num1) {
                num2 = 1 + Rand.nextInt(10 - 1);
            }
            operationArray = new String[]{num1 + "," + num2, " = ", "" + ((num1 + num2) * (num1 - num2))};
        } else if (operation == 54) {
            // Each number less one, joined as text; a 1 gives a 0 digit, so a result can start
            // with 0, as 1,5,3,2 gives "0421".
            operationArray = new String[]{num1 + "," + num2 + "," + num3 + "," + num4, " = ", (num1 - 1) + "" + (num2 - 1) + "" + (num3 - 1) + "" + (num4 - 1)};
        } else if (operation == 55) {
            // The two products joined as text: 2,3,4,5 gives "620".
            operationArray = new String[]{num1 + "," + num2 + "," + num3 + "," + num4, " = ", "" + (num1 * num2) + (num3 * num4)};
        } else {
            operationArray = new String[3];
        }
        return operationArray;
    }

    /**
     * Draws four examples of one type, shows three with their results and the fourth with "?", and
     * returns the hidden result as the answer. The loops redraw examples until all four left sides
     * start with a different digit, which is the first number drawn. Three swaps then order the
     * shown rows by result; the rows are printed as stringList2, stringList, stringList1, and
     * their results never decrease down the screen.
     */
    String stampaTextView(int operation) {
        String[] stringList = bot(operation);
        String[] stringList1 = bot(operation);
        String[] stringList2 = bot(operation);
        String[] stringList3 = bot(operation);

        // Only the first character is compared, so examples may share later numbers; each type
        // allows eight or nine first digits, so four distinct ones can always be found.
        while (stringList[0].charAt(0) == stringList1[0].charAt(0)) {
            stringList1 = bot(operation);
        }

        while (stringList[0].charAt(0) == stringList2[0].charAt(0) || stringList1[0].charAt(0) == stringList2[0].charAt(0)) {
            stringList2 = bot(operation);
        }
        while (stringList3[0].charAt(0) == stringList[0].charAt(0) || stringList3[0].charAt(0) == stringList1[0].charAt(0) || stringList3[0].charAt(0) == stringList2[0].charAt(0)) {
            stringList3 = bot(operation);
        }

        // After this swap stringList's result is at most stringList1's; after the next,
        // stringList2's is at most stringList's; the third restores the first order while
        // stringList2 stays below both, so the printed order is ascending.
        if (Integer.valueOf(stringList1[2]) < Integer.valueOf(stringList[2])) {
            String[] stringList0 = stringList1;
            stringList1 = stringList;
            stringList = stringList0;
        }
        if (Integer.valueOf(stringList2[2]) >= Integer.valueOf(stringList[2])) {
            String[] stringList0 = stringList2;
            stringList2 = stringList;
            stringList = stringList0;
        }
        if (Integer.valueOf(stringList[2]) >= Integer.valueOf(stringList1[2])) {
            String[] stringList0 = stringList1;
            stringList1 = stringList;
            stringList = stringList0;
        }
        // Widths of the four left sides and the four results; the widest of each column sets the
        // padding.
        int[] sizes = new int[8];
        sizes[0] = stringList2[0].length();
        sizes[1] = stringList1[0].length();
        sizes[2] = stringList[0].length();
        sizes[3] = stringList3[0].length();
        sizes[4] = stringList2[2].length();
        sizes[5] = stringList1[2].length();
        sizes[6] = stringList[2].length();
        sizes[7] = stringList3[2].length();
        int maxLengthLeft = sizes[0] > sizes[1] ? sizes[0] : sizes[1];
        maxLengthLeft = maxLengthLeft > sizes[2] ? maxLengthLeft : sizes[2];
        maxLengthLeft = maxLengthLeft > sizes[3] ? maxLengthLeft : sizes[3];
        int maxLengthRight = sizes[4] > sizes[5] ? sizes[4] : sizes[5];
        maxLengthRight = maxLengthRight > sizes[6] ? maxLengthRight : sizes[6];
        maxLengthRight = maxLengthRight > sizes[7] ? maxLengthRight : sizes[7];
        // Left sides are right-aligned with leading spaces and results padded with trailing
        // spaces, so every line has the same length; among results "8" and "12", the "8" gets one
        // trailing space.
        for (int i = 0; i < (maxLengthLeft - stringList2[0].length()); i++) {
            question.setText(question.getText().toString() + " ");
        }

        for (int i = 0; i < 3; i++) {
            question.setText(question.getText().toString() + stringList2[i]);
        }
        for (int i = 0; i < (maxLengthRight - stringList2[2].length()); i++) {
            question.setText(question.getText().toString() + " ");
        }
        question.setText(question.getText().toString() + "\n");

        for (int i = 0; i < (maxLengthLeft - stringList[0].length()); i++) {
            question.setText(question.getText().toString() + " ");
        }
        for (int i = 0; i < 3; i++) {
            question.setText(question.getText().toString() + stringList[i]);
        }

        for (int i = 0; i < (maxLengthRight - stringList[2].length()); i++) {
            question.setText(question.getText().toString() + " ");
        }
        question.setText(question.getText().toString() + "\n");

        for (int i = 0; i < (maxLengthLeft - stringList1[0].length()); i++) {
            question.setText(question.getText().toString() + " ");
        }
        for (int i = 0; i < 3; i++) {
            question.setText(question.getText().toString() + stringList1[i]);
        }
        for (int i = 0; i < (maxLengthRight - stringList1[2].length()); i++) {
            question.setText(question.getText().toString() + " ");
        }
        question.setText(question.getText().toString() + "\n");

        for (int i = 0; i < (maxLengthLeft - stringList3[0].length()); i++) {
            question.setText(question.getText().toString() + " ");
        }
        // The hidden row gets only its left side and " = ", then a "?" padded to the result
        // column; the "?" takes one column, hence maxLengthRight minus 1 spaces.
        for (int i = 0; i < 2; i++) {
            question.setText(question.getText().toString() + stringList3[i]);
        }

        question.setText(question.getText().toString() + "?");
        for (int i = 0; i < (maxLengthRight - 1); i++) {
            question.setText(question.getText().toString() + " ");
        }
        // Monospace keeps every character the same width, so the padding spaces line the columns
        // up.
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        question.setTextColor(Color.WHITE);
        question.setTypeface(Typeface.MONOSPACE);
        g = ((Globals) getApplication());
        // The finished puzzle text is kept by type number in Globals and in the "pref_text"
        // preferences, where it replaces any earlier text stored for the same type.
        g.setTextView(operation, question.getText().toString());
        SharedPreferences textPref = this.getSharedPreferences(
                "pref_text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = textPref.edit();
        editor.putString(String.valueOf(operation), question.getText().toString());
        editor.apply();
        // Result of the row shown with "?", compared as text with the typed answer.
        return stringList3[2];
    }

    /**
     * The back key does the same as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        keepPlaying = true;
        finish();
        Intent gameIntent = new Intent(DuelActivity.this, DuelDifficultyActivity.class);
        DuelActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        startActivity(gameIntent);
    }

    //COMPONENTI PER LA MUSICA
    void doBindService(){
        // mIsBound is set as soon as the bind is requested, before the service has connected.
        bindService(new Intent(this,MusicService.class),
                Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unbinds at most once; a second call finds mIsBound false and does nothing.
     */
    void doUnbindService() {
        if(mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    /**
     * Resumes music only if the service has connected and music is enabled; the home watcher,
     * stopped in onPause, starts again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHomeWatcher.startWatch();
        if (mServ != null && g.getMusic()) {
            mServ.resumeMusic();

        }
    }

    /**
     * Music pauses when the screen is off, and also whenever the activity pauses without
     * keepPlaying set, such as on leaving the app; moves to another screen of this app raise
     * keepPlaying first and keep it playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mHomeWatcher.stopWatch();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager counts as the screen being off.
        boolean isScreenOn = pm != null ? pm.isScreenOn() : false;
        if(!isScreenOn){
            if (mServ != null) {
                mServ.pauseMusic();}
        }

        if (!keepPlaying) {
            if(g.getMusic() && mServ != null) {
                mServ.pauseMusic();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A duel left mid-turn or mid-break must not count down to a point or a win screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Unbinds and then stops the music service as this activity is destroyed.
        doUnbindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        stopService(music);


    }

    /**
     * Pauses the music while the ad plays, if music is enabled.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        if (g.getMusic()){
            mServ.pauseMusic();
        }

    }

    /**
     * Nothing to do here; the skip button checks mAd.isLoaded when tapped.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    /**
     * Resumes music after the ad unless the user left the app from it, then loads the next ad so
     * another skip is possible later.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (!outApplication) {
            if (g.getMusic()){
                mServ.resumeMusic();
            }
        } else {
            mServ.pauseMusic();
        }
        mAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    /**
     * No action on the reward itself; the puzzle change is done in onRewardedVideoCompleted.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    /**
     * Records that the ad took the user out of the app, so onRewardedVideoAdClosed will pause
     * rather than resume the music.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        outApplication = true;
        if (g.getMusic()){
            mServ.pauseMusic();
        }
    }

    /**
     * A failed load leaves isLoaded false, so the skip button shows its "not available" toast
     * instead.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completing the ad counts as a skip: a new puzzle of the next type replaces the current
        // one. This uses one levelsArray entry, wrapping round when all are used, but does not
        // change the round count.
        question.setText(null);
        solution = stampaTextView(levelsArray[levelNumber % levelsArray.length]);
        levelNumber++;
    }

    @Override
    public void onRewardedVideoStarted() {

    }
    /**
     * Converts dp to pixels with the system display density, truncating toward zero: at density
     * 2.75, -200 dp gives -550 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


}
