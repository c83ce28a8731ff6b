/*
 * Shows the result of one finished question set and routes the player onward. onCreate reads the
 * score, the wrong-answer count and the zero-based set index from the launching intent, then fills
 * the score text and the title. It wires four buttons that each finish this screen and start
 * another one; only replaying the set or moving to the next one passes a chapter index. A rewarded
 * video ad is requested at the same time and shown as soon as it loads. Failed loads are retried
 * up to a fixed count, and the ad is released in onDestroy.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class ScoreStatus extends AppCompatActivity {
    private TextView scoreActualText;
    private Button mainMenuButton, questionSetButton,currentQsetButton,nextQuestionSetButton;
    /**
     * Zero-based index of the set just played and of the one after it; both come from the "qset"
     * extra, which defaults to 0 when absent.
     */
    private int QuestionSet,nextQuestionSet;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Counts failed rewarded-ad loads so that retries stop after the 25th failure.
     */
    private int RewardedAdFailedCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_status);
        mainMenuButton = findViewById(R.id.mainMenu);
        questionSetButton = findViewById(R.id.questionSetList);
        currentQsetButton = findViewById(R.id.playAgain);
        nextQuestionSetButton = findViewById(R.id.nextQuestionSet);
        scoreActualText = findViewById(R.id.scoreActualText);

        Intent mIntent = getIntent();
        int score = mIntent.getIntExtra("score",0);
        int wrongAnswers = mIntent.getIntExtra("wrong",0);
        // Both counts default to 0 when the extras are missing, and the wrong-guess total is
        // always shown out of 15.
        scoreActualText.setText("Score: " + score + "\nWrong Guess: " + wrongAnswers + " / 15");

        QuestionSet = mIntent.getIntExtra("qset",0);
        nextQuestionSet = QuestionSet + 1;

        // Adds one for display, so a "qset" of 4 is titled as set 5.
        setTitle("GK Score Question Set: " + (QuestionSet+1));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // At index 320 or above the next-set button is removed, so nextQuestionSet is never sent
        // from that point on.
        if(QuestionSet>=320){
            nextQuestionSetButton.setVisibility(View.GONE);
        }
        mainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreStatus.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Each navigation finishes this screen before starting the next one, so this
                // screen is not left on the back stack.
                ScoreStatus.this.finish();
                startActivity(intent);
            }
        });
        questionSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreStatus.this, GKChapterLists.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ScoreStatus.this.finish();
                startActivity(intent);
            }
        });
        currentQsetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreStatus.this, NewGKChapterMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Replays the same set by sending its index as "chapter"; the next-set button
                // below sends the index plus one, e.g. 4 then 5.
                intent.putExtra("chapter",QuestionSet);
                ScoreStatus.this.finish();
                startActivity(intent);
            }
        });
        nextQuestionSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreStatus.this, NewGKChapterMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("chapter",nextQuestionSet);
                ScoreStatus.this.finish();
                startActivity(intent);
            }
        });


        //Prepare For Rewarded Ad
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The ad is shown immediately on load, whenever that happens while the screen is
                // up.
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                RewardedAdFailedCount += 1;
                // The first request plus 24 retries give at most 25 load attempts; the 25th
                // failure stops retrying without showing anything.
                if(RewardedAdFailedCount< 25) {
                    RequestRewardedVideoAd();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        RequestRewardedVideoAd();


    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video and its listener, so no ad shows once the screen is left.
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the chapter list screen is opened in place of this one;
        // the action-bar up button below does the same.
        super.onBackPressed();
        Intent intent = new Intent(ScoreStatus.this, GKChapterLists.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ScoreStatus.this.finish();
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() ==android.R.id.home){
            Intent intent = new Intent(ScoreStatus.this, GKChapterLists.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ScoreStatus.this.finish();
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }



    //Rewarded Video AD
    private void RequestRewardedVideoAd(){
        rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",new AdRequest.Builder().build());
    }
}
