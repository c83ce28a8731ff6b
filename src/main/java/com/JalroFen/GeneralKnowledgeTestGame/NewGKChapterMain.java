/*
 * Runs one timed round of general-knowledge questions fetched from a server, with banner,
 * interstitial and rewarded ads mixed in. onCreate wires the views, listeners and ads, then starts
 * LoadGKQuestions. Its onPostExecute fills gkQueOptionHolders and calls LoadQuestionSet(0), which
 * reveals the question and options on delayed steps and then starts a 21-second CountDownTimer. An
 * option tap or the timer's onFinish scores the answer, marks the right option green, and then
 * either reveals the next button or, after the last question, hands score, wrong count and set
 * number to ScoreStatus. Two flags gate taps, and the question index, score and wrong count are
 * shared by all these steps on the main thread.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGKChapterMain extends AppCompatActivity {
    /**
     * Tag used by every Log.d call in this activity, including those inside the inner AsyncTask.
     */
    private final String TAG = "MainActivity";
    private Button prevButton, nextButton, optionOne, optionTwo, optionThree, optionFour;
    private TextView questionCountText, scoreText, mainQuestionText, answerStatusText, timerText;
    private ProgressBar progressBar;
    private List<GKQueOptionHolder> gkQueOptionHolders;
    /**
     * isButtonClickAllowed turns true 5000 ms into a question and again once an answer is
     * resolved; it gates prev, next and the options. isOptionButtonClickAllowed is true only from
     * 7000 ms until an answer or time-up. An option tap needs both flags, so only one answer is
     * taken per showing of a question.
     */
    private boolean isButtonClickAllowed = false, isOptionButtonClickAllowed = false;
    /**
     * currentQueNum is the zero-based index into gkQueOptionHolders. questionSet is the chapter
     * passed in the intent and is also posted to the server as the offset. scoreCount can go below
     * zero, since each wrong tap or timeout takes 50. wrongGuess counts both wrong taps and
     * timeouts.
     */
    private int currentQueNum = 0, scoreCount = 0, questionSet = 0, wrongGuess = 0;
    /**
     * Milliseconds each question allows. The tick handler shows whole seconds by integer division,
     * so 20999 ms remaining displays as 20.
     */
    private static final long TimerCount = 21000;

    /**
     * Replaced by each StartTimer call. It is cancelled by an option tap and in onDestroy. A tap
     * can only cancel it after StartTimer has run, because the flag that allows taps is set in the
     * same delayed step that starts the timer.
     */
    private CountDownTimer countDownTimer;

    /**
     * Holds the remaining time, updated on every tick. LoadQuestionSet resets it to TimerCount
     * before each StartTimer, so every question, including one revisited with prev, gets the full
     * 21 s.
     */
    private long timerLeft = TimerCount;
    /**
     * Index of the last question. Index 14 is the fifteenth question, matching the "/15" label.
     * Finishing at that index leads to LevelCompleted instead of the next button.
     */
    private int maxQueNum = 14;
    /**
     * Failure counters for the two retrying ad loads. A failure increments the counter and retries
     * while it is below 25, which gives the first attempt plus 24 retries. Neither counter is ever
     * reset.
     */
    private int InterstitialFailedToLoadCount = 0, RewardedAdFailedCount = 0;

    private AdView adView;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * The rewarded flag is set only when a rewarded ad loads and is never cleared here. The
     * interstitial flag is cleared when the ad closes or sends the user out of the app, and it
     * only turns true again on another load.
     */
    private boolean isRewardedAdAvailable = false, isInterstitialAdAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gkchapter_main);
        gkQueOptionHolders = new ArrayList<>();

        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);

        optionOne = findViewById(R.id.optionOneText01);
        optionTwo = findViewById(R.id.optionOneText02);
        optionThree = findViewById(R.id.optionOneText03);
        optionFour = findViewById(R.id.optionOneText04);

        questionCountText = findViewById(R.id.questionCountText);
        scoreText = findViewById(R.id.scoreText);
        mainQuestionText = findViewById(R.id.mainQuestionText);
        answerStatusText = findViewById(R.id.answerStatusText);

        progressBar = findViewById(R.id.progressBar);

        timerText = findViewById(R.id.timerText);


        // Defaults to 0 when no extra is given. With chapter 2 the title reads "GK Question Set:
        // 3", and the server receives offset 2.
        questionSet = getIntent().getIntExtra("chapter", 0);

        setTitle("GK Question Set: " + (questionSet + 1));

        // The up arrow this enables is handled in onOptionsItemSelected through the
        // android.R.id.home branch.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Moving back reloads that question from scratch, with the options hidden again and a
        // fresh timer. LoadQuestionSet posts nothing for an index below 0.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isButtonClickAllowed is false during the first 5000 ms of a question and while
                // an answer is being resolved, so taps in those windows are only logged.
                if (isButtonClickAllowed) {
                    currentQueNum--;
                    LoadQuestionSet(currentQueNum);
                } else {
                    Log.d(TAG, "Not Allowed Click");
                }
            }
        });

        // The next button is made visible only after an answer or a timeout while currentQueNum is
        // below maxQueNum. Each tap moves exactly one question forward.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickAllowed) {
                    currentQueNum++;
                    LoadQuestionSet(currentQueNum);
                } else {
                    Log.d(TAG, "Not Allowed Click");
                }
            }
        });


        // Handles a tap on the first option. All four option handlers follow the same timeline,
        // measured from the tap. At 1000 ms the result is shown. A right answer is marked green
        // for +100. A wrong answer is marked red, and at 2000 ms the right option turns green and
        // 50 is taken off. At 3000 ms the next button appears, or on the last question
        // LevelCompleted runs 3000 ms later, so 6000 ms after the tap.
        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickAllowed) {
                    if (isOptionButtonClickAllowed) {
                        // Swaps the white background from SetButtonsColors for the platform
                        // default, until the delayed step paints it green or red.
                        optionOne.setBackgroundResource(android.R.drawable.btn_default);
                        // Clearing this at once blocks prev, next and the other three options
                        // until a delayed step sets it back.
                        isButtonClickAllowed = false;
                        answerStatusText.setText("");
                        // Stops the countdown so onFinish cannot also score this question with a
                        // time-up penalty.
                        countDownTimer.cancel();
                        // Button text has the form "A) option", so element 1 after splitting at
                        // the first ")" is the whole option text, even one that itself contains
                        // ")". This click can only reach here after
                        // the 7000 ms step in LoadQuestionSet, by which time all four texts are
                        // set, so element 1 exists.
                        String answerText = optionOne.getText().toString().split("\\)", 2)[1].trim().toLowerCase();
                        Log.d(TAG, "Button Answer: " + answerText + " / real answer: " + gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase());
                        // Both sides are trimmed and lower-cased, so "A) Paris " and an answer of
                        // " paris" both become "paris" and count as a match.
                        if (answerText.equals(gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase())) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionOne.setBackgroundColor(Color.GREEN);
                                    answerStatusText.setText("Right Guess: +100 Points");
                                    answerStatusText.setVisibility(View.VISIBLE);
                                    // With a score of 50 this makes 150 and refreshes the score
                                    // label.
                                    ScoreUpdate(100);
                                    isButtonClickAllowed = true;
                                    // Options stay locked until the next LoadQuestionSet reaches
                                    // its 7000 ms step. The nav buttons stay usable.
                                    isOptionButtonClickAllowed = false;
                                }
                            }, 1000);
                            // Posted from the tap at the same moment as the 1000 ms step, so it
                            // runs 3000 ms after the tap and 2000 ms after the green mark.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQueNum < maxQueNum) {
                                        nextButton.setVisibility(View.VISIBLE);
                                        // Interstitials are offered only from index 5 onward, the
                                        // sixth question, and only if one has loaded.
                                        if (currentQueNum > 4) {
                                            if (isInterstitialAdAvailable) {
                                                ShowInterstitialAd();
                                            }
                                        }
                                    } else {
                                        // The extra 3000 ms keeps the final result on screen
                                        // before the score screen opens.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LevelCompleted(questionSet, scoreCount, wrongGuess);
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);

                        } else {
                            // Counted at tap time, not in a delayed step, so the wrong count is
                            // already updated when LevelCompleted reads it.
                            wrongGuess++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionOne.setBackgroundColor(Color.RED);
                                    answerStatusText.setText("Wrong Guess: -50 Points");
                                }
                            }, 1000);
                            // Running at 2000 ms, after the red mark at 1000 ms, shows the chosen
                            // wrong option first and then reveals the right one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SetRightAnswerButton();
                                    isButtonClickAllowed = true;
                                    isOptionButtonClickAllowed = false;
                                    answerStatusText.setVisibility(View.VISIBLE);
                                    // Taking 50 from 100 leaves 50. From 0 the score becomes -50.
                                    ScoreUpdate(-50);
                                }
                            }, 2000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQueNum < maxQueNum) {
                                        nextButton.setVisibility(View.VISIBLE);
                                        if (currentQueNum > 4) {
                                            if (isInterstitialAdAvailable) {
                                                ShowInterstitialAd();
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LevelCompleted(questionSet, scoreCount, wrongGuess);
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);
                        }
                    }
                }
            }
        });

        // Same flow as the first option's handler, applied to the second option's button.
        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickAllowed) {
                    if (isOptionButtonClickAllowed) {
                        optionTwo.setBackgroundResource(android.R.drawable.btn_default);
                        isButtonClickAllowed = false;
                        answerStatusText.setText("");
                        countDownTimer.cancel();
                        // The split at the first ")" removes the "B) " prefix added in
                        // LoadQuestionSet.
                        String answerText = optionTwo.getText().toString().split("\\)", 2)[1].trim().toLowerCase();
                        Log.d(TAG, "Button Answer: " + answerText + " / real answer: " + gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase());
                        if (answerText.equals(gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase())) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionTwo.setBackgroundColor(Color.GREEN);
                                    answerStatusText.setText("Right Guess: +100 Points");
                                    ScoreUpdate(100);
                                    isButtonClickAllowed = true;
                                    isOptionButtonClickAllowed = false;
                                    answerStatusText.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQueNum < maxQueNum) {
                                        nextButton.setVisibility(View.VISIBLE);
                                        if (currentQueNum > 4) {
                                            if (isInterstitialAdAvailable) {
                                                ShowInterstitialAd();
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LevelCompleted(questionSet, scoreCount, wrongGuess);
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);

                        } else {
                            // Counted at once, before any delayed step, as in the first option's
                            // handler.
                            wrongGuess++;

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionTwo.setBackgroundColor(Color.RED);
                                    answerStatusText.setText("Wrong Guess: -50 Points");
                                }
                            }, 1000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SetRightAnswerButton();
                                    isButtonClickAllowed = true;
                                    isOptionButtonClickAllowed = false;
                                    answerStatusText.setVisibility(View.VISIBLE);
                                    ScoreUpdate(-50);
                                }
                            }, 2000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQueNum < maxQueNum) {
                                        nextButton.setVisibility(View.VISIBLE);
                                        if (currentQueNum > 4) {
                                            if (isInterstitialAdAvailable) {
                                                ShowInterstitialAd();
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LevelCompleted(questionSet, scoreCount, wrongGuess);
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);
                        }
                    }
                }
            }
        });

        // Same flow as the first option's handler, applied to the third option's button.
        optionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickAllowed) {
                    if (isOptionButtonClickAllowed) {
                        optionThree.setBackgroundResource(android.R.drawable.btn_default);
                        isButtonClickAllowed = false;
                        answerStatusText.setText("");
                        countDownTimer.cancel();
                        // Removes the "C) " prefix before the comparison.
                        String answerText = optionThree.getText().toString().split("\\)", 2)[1].trim().toLowerCase();
                        Log.d(TAG, "Button Answer: " + answerText + " / real answer: " + gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase());
                        if (answerText.equals(gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase())) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionThree.setBackgroundColor(Color.GREEN);
                                    answerStatusText.setText("Right Guess: +100 Points");
                                    ScoreUpdate(100);
                                    isButtonClickAllowed = true;
                                    isOptionButtonClickAllowed = false;
                                    answerStatusText.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQueNum < maxQueNum) {
                                        nextButton.setVisibility(View.VISIBLE);
                                        if (currentQueNum > 4) {
                                            if (isInterstitialAdAvailable) {
                                                ShowInterstitialAd();
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LevelCompleted(questionSet, scoreCount, wrongGuess);
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);

                        } else {
                            wrongGuess++;

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionThree.setBackgroundColor(Color.RED);
                                    answerStatusText.setText("Wrong Guess: -50 Points");
                                }
                            }, 1000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SetRightAnswerButton();
                                    isButtonClickAllowed = true;
                                    isOptionButtonClickAllowed = false;
                                    answerStatusText.setVisibility(View.VISIBLE);
                                    ScoreUpdate(-50);
                                }
                            }, 2000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQueNum < maxQueNum) {
                                        nextButton.setVisibility(View.VISIBLE);
                                        if (currentQueNum > 4) {
                                            if (isInterstitialAdAvailable) {
                                                ShowInterstitialAd();
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LevelCompleted(questionSet, scoreCount, wrongGuess);
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);
                        }
                    }
                }
            }
        });

        // Same flow as the first option's handler, applied to the fourth option's button.
        optionFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickAllowed) {
                    if (isOptionButtonClickAllowed) {
                        optionFour.setBackgroundResource(android.R.drawable.btn_default);
                        isButtonClickAllowed = false;
                        answerStatusText.setText("");
                        countDownTimer.cancel();
                        // Removes the "D) " prefix before the comparison.
                        String answerText = optionFour.getText().toString().split("\\)", 2)[1].trim().toLowerCase();
                        Log.d(TAG, "Button Answer: " + answerText + " / real answer: " + gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase());
                        if (answerText.equals(gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase())) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionFour.setBackgroundColor(Color.GREEN);
                                    answerStatusText.setText("Right Guess: +100 Points");
                                    ScoreUpdate(100);
                                    isButtonClickAllowed = true;
                                    isOptionButtonClickAllowed = false;
                                    answerStatusText.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQueNum < maxQueNum) {
                                        nextButton.setVisibility(View.VISIBLE);
                                        if (currentQueNum > 4) {
                                            if (isInterstitialAdAvailable) {
                                                ShowInterstitialAd();
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LevelCompleted(questionSet, scoreCount, wrongGuess);
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);

                        } else {
                            wrongGuess++;

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionFour.setBackgroundColor(Color.RED);
                                    answerStatusText.setText("Wrong Guess: -50 Points");
                                }
                            }, 1000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SetRightAnswerButton();
                                    isButtonClickAllowed = true;
                                    isOptionButtonClickAllowed = false;
                                    answerStatusText.setVisibility(View.VISIBLE);
                                    ScoreUpdate(-50);
                                }
                            }, 2000);


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQueNum < maxQueNum) {
                                        nextButton.setVisibility(View.VISIBLE);
                                        if (currentQueNum > 4) {
                                            if (isInterstitialAdAvailable) {
                                                ShowInterstitialAd();
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LevelCompleted(questionSet, scoreCount, wrongGuess);
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);
                        }
                    }
                }
            }
        });

        // The fetch runs off the main thread. Its result comes back in onPostExecute, which fills
        // the list and starts question 0. Until then no question is shown and the taps stay
        // blocked.
        new LoadGKQuestions(questionSet).execute();

        // The completion callback is empty. Ad loads below are requested right away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView = findViewById(R.id.adView);

        // Closing this ad, or leaving the app through it, sends the user to the chapter list. Back
        // and home therefore end up there after the ad.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                isRewardedAdAvailable = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                RedirectToGKMainList();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                RedirectToGKMainList();
            }

            // Each failure requests again at once, for at most 24 retries in total.
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                RewardedAdFailedCount++;
                if(RewardedAdFailedCount<25) {
                    RequestRewardedVideoAd();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }
        });
        // First rewarded request. Later requests happen only from the failure callback.
        RequestRewardedVideoAd();

        // The interstitial is loaded once here and again only after a failed load, so at most one
        // successful load is on hand at a time.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isInterstitialAdAvailable = true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Retries immediately, with the same 25-attempt limit as the rewarded ad.
                InterstitialFailedToLoadCount++;
                if(InterstitialFailedToLoadCount<25) {
                    LoadInterstitialAd();
                }
            }

            @Override
            public void onAdLeftApplication() {
                isInterstitialAdAvailable = false;
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            // Clearing the flag stops later answer steps from calling ShowInterstitialAd again.
            @Override
            public void onAdClosed() {
                isInterstitialAdAvailable = false;
            }
        });
        LoadInterstitialAd();

        // The banner is first requested at question index 5. From then on every failed load
        // immediately asks for another banner.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LoadBannerAd();
            }
        });
    }

    //Rewarded Video Ad
    private void RequestRewardedVideoAd(){
        rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }
    /**
     * Shows the ad only when the SDK reports it loaded. Otherwise nothing happens, and back or
     * home leaves the user on this screen.
     */
    private void ShowRewardedVideoAd(){
        if(rewardedVideoAd.isLoaded()){
            rewardedVideoAd.show();
        }
    }

    //Interstitial Ads
    private void LoadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    //Banner Ads
    private void LoadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The isLoaded check makes a call without a loaded ad do nothing, even though callers already
     * test isInterstitialAdAvailable.
     */
    private void ShowInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Counts down from timerLeft with one tick per second. Each call builds a new timer and stores
     * it in countDownTimer.
     */
    private void StartTimer() {
        // No new timer once the screen is being left.
        if (isFinishing()) return;
        progressBar.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(timerLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerLeft = millisUntilFinished;
                // The cast binds to timerLeft before the division, so this is plain integer
                // division. For example, 15400 ms gives 15.
                int timeLeft = (int) timerLeft / (1000);
                Log.d(TAG, "Time: " + timeLeft);
                progressBar.setProgress(timeLeft);
                timerText.setText("Timer: " + timeLeft);
            }

            @Override
            public void onFinish() {
                // A timeout is scored like a wrong tap: one wrong guess, minus 50, and the right
                // option shown. Unlike a tap, this happens at once, and on the last question
                // LevelCompleted runs with no delay.
                wrongGuess++;
                progressBar.setProgress(0);
                timerText.setText("Timer: 0");
                // isButtonClickAllowed is left true from the 5000 ms step, so prev and next stay
                // usable after a timeout.
                isOptionButtonClickAllowed = false;
                answerStatusText.setText("Time Up: -50 Points");
                answerStatusText.setVisibility(View.VISIBLE);
                ScoreUpdate(-50);
                SetRightAnswerButton();
                if (currentQueNum < maxQueNum) {
                    nextButton.setVisibility(View.VISIBLE);
                    if (currentQueNum > 4) {
                        if (isInterstitialAdAvailable) {
                            ShowInterstitialAd();
                        }
                    }
                } else {
                    LevelCompleted(questionSet, scoreCount, wrongGuess);
                }

            }
        }.start();
    }

    /**
     * Adds the given points and redraws the label. Passing 0 only refreshes it.
     */
    private void ScoreUpdate(int pointsToAdd) {
        scoreCount = scoreCount + pointsToAdd;
        scoreText.setText("Score: " + scoreCount);
    }

    /**
     * Clears the green or red marks left by the previous question.
     */
    private void SetButtonsColors() {
        optionOne.setBackgroundColor(Color.WHITE);
        optionTwo.setBackgroundColor(Color.WHITE);
        optionThree.setBackgroundColor(Color.WHITE);
        optionFour.setBackgroundColor(Color.WHITE);
    }

    /**
     * Marks green every option whose text after the letter prefix matches the answer, trimmed and
     * lower-cased. Two matching options both turn green, and no match marks none. It needs all
     * four option texts set, which holds after the 5000 ms step.
     */
    private void SetRightAnswerButton() {
        if (optionOne.getText().toString().split("\\)", 2)[1].trim().toLowerCase().equals(gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase())) {
            optionOne.setBackgroundColor(Color.GREEN);
        }
        if (optionTwo.getText().toString().split("\\)", 2)[1].trim().toLowerCase().equals(gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase())) {
            optionTwo.setBackgroundColor(Color.GREEN);
        }
        if (optionThree.getText().toString().split("\\)", 2)[1].trim().toLowerCase().equals(gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase())) {
            optionThree.setBackgroundColor(Color.GREEN);
        }
        if (optionFour.getText().toString().split("\\)", 2)[1].trim().toLowerCase().equals(gkQueOptionHolders.get(currentQueNum).getAnswer().trim().toLowerCase())) {
            optionFour.setBackgroundColor(Color.GREEN);
        }
    }

    /**
     * Clears the screen and locks taps, then reveals a question in steps measured from this call.
     * The question appears at 1000 ms, options A to D at 2000 to 5000 ms with navigation unlocked
     * at 5000 ms, and option taps plus the timer start at 7000 ms. queNum must be below the list
     * size when these steps run.
     */
    private void LoadQuestionSet(final int queNum) {
        SetButtonsColors();
        answerStatusText.setText("");
        answerStatusText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        timerText.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.GONE);
        isButtonClickAllowed = false;
        mainQuestionText.setText("");
        optionOne.setText("");
        optionTwo.setText("");
        optionThree.setText("");
        optionFour.setText("");

        // The first question offers no way back.
        if (queNum == 0) {
            prevButton.setVisibility(View.GONE);
        }

        // The banner is requested on reaching index 5, and again each time index 5 is reloaded.
        if(queNum==5){
            LoadBannerAd();
        }

        // One-based number for display. Index 0 shows as "Question 1".
        final int showCurrentNum = queNum + 1;
        // Indexes outside 0 to 24 post nothing, so the screen stays cleared with taps locked.
        if (queNum > -1 && queNum < 25) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainQuestionText.setText("Question " + showCurrentNum + " : " + gkQueOptionHolders.get(queNum).getQuestion());
                    // The total is fixed at 15, matching maxQueNum 14 as the last zero-based
                    // index.
                    questionCountText.setText("Question: " + showCurrentNum + "/15");
                }
            }, 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionOne.setText("A) " + gkQueOptionHolders.get(queNum).getOpt1());
                }
            }, 2000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionTwo.setText("B) " + gkQueOptionHolders.get(queNum).getOpt2());
                }
            }, 3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionThree.setText("C) " + gkQueOptionHolders.get(queNum).getOpt3());
                }
            }, 4000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionFour.setText("D) " + gkQueOptionHolders.get(queNum).getOpt4());
                    // Enables prev and next here, but option taps still wait for the 7000 ms step
                    // below.
                    isButtonClickAllowed = true;
                }
            }, 5000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isOptionButtonClickAllowed = true;
                    // Resets the countdown so a revisited question does not resume with the time
                    // left from a former visit.
                    timerLeft = TimerCount;
                    StartTimer();
                }
            }, 7000);
        }
    }

    /**
     * Opens the score screen with the wrong count, score and set number under "wrong", "score" and
     * "qset". It then closes this screen so back does not return to a finished round.
     */
    private void LevelCompleted(int questionSetNum, int score, int wrong) {
        // A timer or delayed step that ends after the user has left opens no score screen.
        if (isFinishing()) return;
        Intent scoreStatus = new Intent(this, ScoreStatus.class);
        // Starts the next activity with FLAG_ACTIVITY_NEW_TASK, the same flag RedirectToGKMainList
        // uses.
        scoreStatus.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        scoreStatus.putExtra("score", score);
        scoreStatus.putExtra("wrong", wrong);
        scoreStatus.putExtra("qset", questionSetNum);
        if (adView != null) {
            // Releases the banner before this activity finishes.
            adView.destroy();
        }
        finish();
        startActivity(scoreStatus);
    }

    /**
     * Closes this round and opens the chapter list. It is used by back and home when no rewarded
     * ad is flagged, and when a rewarded ad closes or leaves the app.
     */
    private void RedirectToGKMainList() {
        Intent GKMain = new Intent(this, GKChapterLists.class);
        GKMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(GKMain);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its onFinish cannot score or open the score screen after
        // the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Frees the rewarded ad bound to this activity before the superclass teardown.
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once a rewarded ad has loaded, the flag stays true, so back tries to show the ad. Its
        // close or leave callback then does the redirect.
        if(isRewardedAdAvailable){
            ShowRewardedVideoAd();
        }else {
            RedirectToGKMainList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow is handled. Other items go straight to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if(isRewardedAdAvailable){
                ShowRewardedVideoAd();
            }else {
                RedirectToGKMainList();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the chosen set's questions as a JSON string in the background and parses them into
     * gkQueOptionHolders on the main thread.
     */
    private class LoadGKQuestions extends AsyncTask<Void, Void, String> {

        /**
         * Set to the chapter number and posted as the form field "offset".
         */
        private int offset = 0;

        public LoadGKQuestions(int offset) {
            this.offset = offset;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL("https://gkquiz.example/apps/gkquiz/");
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.connect();
                String queOffset = Integer.toString(offset);
                Log.d(TAG, "Offset: " + queOffset);
                // Both name and value are URL-encoded as UTF-8, so the server receives a standard
                // form body.
                String data = URLEncoder.encode("offset", "UTF-8") + "=" + URLEncoder.encode(queOffset, "UTF-8");
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                outputStreamWriter.write(data);
                outputStreamWriter.flush();
                outputStreamWriter.close();
                outputStream.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                String line;
                StringBuffer stringBuffer = new StringBuffer();
                // Joining without line breaks still leaves valid JSON, because JSON does not
                // depend on line breaks between tokens.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }

                Log.d(TAG, "First string: " + stringBuffer.toString());
                bufferedReader.close();
                httpsURLConnection.disconnect();
                return stringBuffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.d(TAG, e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
            // Sentinel that onPostExecute treats as a network failure.
            return "zero";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "String fetched: " + s);
            if (s == null) {
                Toast.makeText(getApplicationContext(), "Failed To Load Data. Check your internet.", Toast.LENGTH_LONG).show();
            } else {
                // Both literals are the same interned string, so this reference comparison matches
                // the value returned from the catch path.
                if (s == "zero") {
                    Toast.makeText(getApplicationContext(), "Failed To Load Data. Check your internet.", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The response must be a top-level JSON array. Any other shape throws
                        // JSONException and gets the failure toast below.
                        JSONArray jsonArray = new JSONArray(s);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each element needs the six string keys question, option1 to
                                // option4 and answer. A missing key throws JSONException, which is
                                // logged and gets the failure toast. Entries added before it stay,
                                // and no question is shown.
                                gkQueOptionHolders.add(new GKQueOptionHolder(jsonObject.getString("question"), jsonObject.getString("option1"), jsonObject.getString("option2"),
                                        jsonObject.getString("option3"), jsonObject.getString("option4"), jsonObject.getString("answer")));
                            }

                            // Shows "Score: 0" before the first question appears.
                            ScoreUpdate(0);
                            // currentQueNum is still 0 here, so the round starts at the first
                            // fetched question.
                            LoadQuestionSet(currentQueNum);
                        } else {
                            // An empty array counts as a failed load, and no question is ever
                            // shown.
                            Toast.makeText(getApplicationContext(), "Failed To Load Data. Check your internet.", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, e.toString());
                        Toast.makeText(getApplicationContext(), "Failed To Load Data. Check your internet.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

}
