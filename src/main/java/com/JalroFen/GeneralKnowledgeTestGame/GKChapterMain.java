/*
 * Shows one chapter of 25 multiple-choice general-knowledge questions, one at a time, and runs
 * banner, interstitial and rewarded ads around it. onCreate wires the buttons, reads the
 * zero-based chapter index from the launching Intent and starts LoadGKQuestions, whose
 * onPostExecute fills gkQueOptionHolders and shows the first question. loadQuestionOptionsSet is
 * the one place that stores queNum, sets the navigation buttons and, after a one second delay,
 * fills the question, options and answer views. Changing chapter relaunches this activity with a
 * new "chapter" extra. Back or the home arrow destroys the banner, shows a rewarded ad if one has
 * loaded, and then opens GKChapterLists.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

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

//---------------------------------------------------------------
// This activity shows General Knowledge Question and choices to answer
//----------------------------------------------------------------

public class GKChapterMain extends AppCompatActivity {

    //----------------------------------------------------------------------------
    // TAG for logging
    // View Variables
    // Module Variables
    // AdMob banner, interstitial and rewarded Ad Variables

    private final String TAG = "MainActivity";

    /**
     * The options view holds all four choices as one block of text; the answer view stays hidden
     * until the show-answer button is pressed.
     */
    private TextView question, options, answer;
    private Button showAnswerButton, prevButton, nextButton, loadTargetQuestionButton, loadNextChapterButton, loadPreviousChapterButton;
    private EditText editText;
    private ProgressBar progressBar;

    /**
     * Filled only by LoadGKQuestions.onPostExecute; while it is empty, loadQuestionOptionsSet does
     * nothing, so navigation before the data arrives has no effect.
     */
    private List<GKQueOptionHolder> gkQueOptionHolders;
    /**
     * queNum is the zero-based index of the current question (0..24). lastQuestionNum changes only
     * when the delayed fill runs and is used to restore the number box after bad input.
     * currentChapter is zero-based, so chapter 0 is titled "Chapter: 1".
     */
    private int queNum = 0, lastQuestionNum = 0, questionRoundCount = 0, currentChapter = 0;

    private AdView mAdView;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Failure counters that bound load retries: the interstitial stops retrying at 25 failures and
     * falls back to the banner, the rewarded ad stops at 20.
     */
    private int interstitialAdFailedLoadCount = 0;
    private int rewardedAdFailedLoadCount = 0;
    /**
     * Set only by the rewarded load callback; back navigation checks it to choose between showing
     * the ad and leaving at once.
     */
    private boolean isRewardedAdAvailable = false;

    //-------------------------------------------------------
    // Set Contents for user interface
    // Get chapter number user clicked and accordingly load the questions and set title

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gkchapter_main);


        question = findViewById(R.id.mainQuestionTextView);
        options = findViewById(R.id.optionsTextView);
        answer = findViewById(R.id.answerTextView);
        showAnswerButton = findViewById(R.id.showAnswerButton);
        prevButton = findViewById(R.id.loadPreviousQuestionButton);
        nextButton = findViewById(R.id.loadNextQuestionButton);
        editText = findViewById(R.id.questionNumText);
        loadTargetQuestionButton = findViewById(R.id.loadTargetQueButton);
        loadNextChapterButton = findViewById(R.id.loadNextChapterButton);
        loadPreviousChapterButton = findViewById(R.id.loadPreviousChapterButton);
        progressBar = findViewById(R.id.progressBar);
        mAdView = findViewById(R.id.adView);

        // Keeps the keyboard closed when the screen opens, even though the number box can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gkQueOptionHolders = new ArrayList<GKQueOptionHolder>();

        // Show Answer Button
        showAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer.setVisibility(View.VISIBLE);
                showAnswerButton.setVisibility(View.GONE);
            }
        });

        // Previous Question Button
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous button is hidden on the first question, so this is normally reached
                // only when queNum is at least 1.
                queNum--;
                loadQuestionOptionsSet(queNum);
            }
        });

        // Next Question Button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next button is hidden on question index 24, which is the last index
                // loadQuestionOptionsSet accepts.
                queNum++;
                loadQuestionOptionsSet(queNum);
            }
        });

        // Show cursor in edit Text and reveal the load button
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editText.setCursorVisible(true);
                editText.setSelection(editText.getText().length());
                if(loadTargetQuestionButton.getVisibility() == View.GONE)
                    loadTargetQuestionButton.setVisibility(View.VISIBLE);

                // Returning false lets the EditText still handle the touch itself, so it takes
                // focus and opens the keyboard.
                return false;
            }
        });

        // Load Question set according to value inserted in edit Text
        loadTargetQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // check if edit text holds one to nine digits and its value is between 1 and 25
                if(editText.getText().toString().matches("\\d{1,9}")){
                    // The typed number is one-based. For example, "7" loads index 6, while "30" or
                    // "0" fall to the else branch.
                    if(Integer.parseInt(editText.getText().toString()) > 0 && Integer.parseInt(editText.getText().toString()) <= 25){
                        loadQuestionOptionsSet(Integer.parseInt(editText.getText().toString())-1);
                    }
                    else {
                        // Puts back the one-based number of the question last filled in, so the
                        // box never keeps an invalid value.
                        editText.setText(Integer.toString(lastQuestionNum+1));
                        Toast.makeText(getApplicationContext(), "Number should be in between 1 and 25", Toast.LENGTH_LONG).show();
                        if(loadTargetQuestionButton.getVisibility() == View.VISIBLE)
                            loadTargetQuestionButton.setVisibility(View.GONE);
                        editText.setCursorVisible(false);
                    }
                }
                else {
                    // An empty or too long entry is treated like an out-of-range number and gets
                    // the same restore, toast and hiding of the load button.
                    Log.d(TAG, "Last Question Num" +lastQuestionNum);
                    editText.setText(Integer.toString(lastQuestionNum+1));
                    Toast.makeText(getApplicationContext(), "Number should be in between 1 and 25", Toast.LENGTH_LONG).show();
                    if(loadTargetQuestionButton.getVisibility() == View.VISIBLE)
                        loadTargetQuestionButton.setVisibility(View.GONE);
                    editText.setCursorVisible(false);
                }

                // Runs for valid and invalid entries alike.
                hideInputKeyboard();
            }
        });

        // Load previous chapter button
        loadPreviousChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous-chapter button is shown only on the first question when
                // currentChapter > 0, so the extra sent here is never negative. The activity
                // finishes before the new one starts, and overridePendingTransition(0, 0) on both
                // sides suppresses the transition animation.
                Intent intent = new Intent(GKChapterMain.this, GKChapterMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("chapter",currentChapter-1);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // load next chapter button
        loadNextChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next-chapter button is shown only while currentChapter < 179, so 179 is the
                // highest chapter index reached this way.
                Intent intent = new Intent(GKChapterMain.this, GKChapterMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("chapter",currentChapter+1);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // Get Chapter number from Intent and Load Questions matching that chapter number
        currentChapter = getIntent().getIntExtra("chapter",0);
        setTitle("GK Quiz MCQ (Chapter: "+(currentChapter+1)+")");
        // The chapter index is posted to the server as the "offset" form field.
        new LoadGKQuestions(currentChapter).execute();

        //----------------------------------------------------
        // Initialize Mobile ADS Objects

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        rewardedAd = new RewardedAd(this, "ca-app-pub-0000000000000000/1111111111");

        // The interstitial shows itself from onAdLoaded, so it appears as soon as its load
        // succeeds.
        LoadInterstitialAd();
        LoadRewardedAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ShowInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Failures 1 to 24 each trigger another load; the 25th loads the banner instead.
                interstitialAdFailedLoadCount++;
                if(interstitialAdFailedLoadCount < 25)
                    LoadInterstitialAd();
                else
                    LoadBannerAd();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {
                // The banner is not loaded in onCreate. It loads 2 seconds after the user leaves
                // the app through the interstitial or closes it, or after the interstitial retries
                // run out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadBannerAd();
                    }
                },2000);
            }

            @Override
            public void onAdClosed() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadBannerAd();
                    }
                },2000);
            }
        });
    }

    private void LoadInterstitialAd(){
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void ShowInterstitialAd(){
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    private void LoadRewardedAd(){
        RewardedAdLoadCallback  loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                isRewardedAdAvailable = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                // After the 20th failure no further load is tried, and isRewardedAdAvailable stays
                // false.
                rewardedAdFailedLoadCount++;
                if(rewardedAdFailedLoadCount < 20)
                    LoadRewardedAd();
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);
    }

    private void ShowRewardedAd(){
        // Leaving waits for the ad: both closing it and failing to show it lead to
        // RedirectToPreviousActivity.
        if(rewardedAd.isLoaded()){
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {

                }

                @Override
                public void onRewardedAdClosed() {
                    RedirectToPreviousActivity();
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    RedirectToPreviousActivity();
                }
            };

            rewardedAd.show(this,adCallback);
        }
    }

    // Load Banner Add
    private void LoadBannerAd(){
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);
    }

    // Destroy Banner Ad Object
    private void DestroyBannerAd(){
        // Called from both exit paths before leaving the activity.
        if(mAdView != null)
            mAdView.destroy();
    }

    // Hide Keyboard
    private void hideInputKeyboard() {
        // Does nothing when no view has focus; otherwise hides the keyboard using editText's
        // window token.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }
    }

    // Load question set at according to particular number
    private void loadQuestionOptionsSet(final int queNum) {
        if (gkQueOptionHolders.size() > 0) {
            // Accepts indexes 0..24 without checking them against the list size; any other index
            // leaves the screen unchanged.
            if (queNum >= 0 && queNum < 25) {

                // On the first question, previous-chapter navigation replaces the
                // previous-question button, except in chapter 0.
                if(queNum == 0){
                    prevButton.setVisibility(View.GONE);
                    if(currentChapter > 0)
                        loadPreviousChapterButton.setVisibility(View.VISIBLE);
                }
                else{
                    if(prevButton.getVisibility() == View.GONE)
                        prevButton.setVisibility(View.VISIBLE);
                    loadPreviousChapterButton.setVisibility(View.GONE);
                }

                // On the last question, next-chapter navigation replaces the next-question button,
                // up to chapter index 179.
                if(queNum == 24){
                    nextButton.setVisibility(View.GONE);
                    if(currentChapter < 179) {
                        Log.d("GKMainActivity", "Current Chapter: "+currentChapter);
                        loadNextChapterButton.setVisibility(View.VISIBLE);
                    }
                    else
                        loadNextChapterButton.setVisibility(View.GONE);
                }
                else{
                    if(nextButton.getVisibility() == View.GONE)
                        nextButton.setVisibility(View.VISIBLE);
                    loadNextChapterButton.setVisibility(View.GONE);
                }

                if(loadTargetQuestionButton.getVisibility() == View.VISIBLE)
                    loadTargetQuestionButton.setVisibility(View.GONE);

                if(showAnswerButton.getVisibility() == View.VISIBLE)
                    showAnswerButton.setVisibility(View.GONE);

                questionRoundCount++;

                // The old text is blanked and the answer and its button hidden first; the new
                // question fills in after a 1 second delay.
                question.setText("");
                answer.setVisibility(View.GONE);
                showAnswerButton.setVisibility(View.GONE);
                options.setText("");
                editText.setCursorVisible(false);
                // Storing the accepted index here keeps the prev and next buttons in step after a
                // jump made through the number box.
                this.queNum = queNum;

                // The runnable reads the final parameter, not the field. Two quick taps on next
                // from index 0 queue fills for 1 and then 2, and the screen ends on 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Updated only once the question is actually shown; the invalid-input
                        // branches read it back.
                        lastQuestionNum = queNum;
                        // The box shows the one-based number, so index 24 appears as "25".
                        String questionNumText = Integer.toString(queNum + 1);
                        editText.setText(questionNumText);

                        question.setText(gkQueOptionHolders.get(queNum).getQuestion());

                        // Lays the four options out as A) to D), separated by blank lines.
                        options.setText("A) " + gkQueOptionHolders.get(queNum).getOpt1() + "\n\n" +
                                "B) " + gkQueOptionHolders.get(queNum).getOpt2() + "\n\n" +
                                "C) " + gkQueOptionHolders.get(queNum).getOpt3() + "\n\n" +
                                "D) " + gkQueOptionHolders.get(queNum).getOpt4());

                        answer.setText("Answer: " + gkQueOptionHolders.get(queNum).getAnswer());

                        // The show-answer button returns only after the new question text is in
                        // place, because loading hid it.
                        if(showAnswerButton.getVisibility() == View.GONE)
                            showAnswerButton.setVisibility(View.VISIBLE);
                    }
                },1000);
            }
        }
    }

    //-------------------------------------
    // Back Button Function

    @Override
    public void onBackPressed() {
        // The banner is destroyed before leaving, whichever path follows.
        DestroyBannerAd();

        if(isRewardedAdAvailable)
            ShowRewardedAd();
        else
            RedirectToPreviousActivity();
    }

    //--------------------------------------------
    // Make Back Button To Work

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow enabled in onCreate takes the same exit path as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                DestroyBannerAd();
                if(isRewardedAdAvailable)
                    ShowRewardedAd();
                else
                    RedirectToPreviousActivity();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------
    // Redirect to Previous Activity

    private void RedirectToPreviousActivity(){
        // Opens the chapter list as a new activity and finishes this one, rather than returning
        // through the back stack.
        Intent intent = new Intent(GKChapterMain.this, GKChapterLists.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    //-------------------------------------------------
    // Load Questions From URL

    private class LoadGKQuestions extends AsyncTask<Void, Void, String> {

        /**
         * The zero-based chapter index that the server uses to pick the question set.
         */
        private int offset;

        public LoadGKQuestions(int offset){
            this.offset = offset;
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                // setDoOutput(true) makes this a POST request, and its body is written after
                // connect.
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL("https://quiz.example/apps/gkquiz/").openConnection();
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.connect();

                String queOffset = Integer.toString(offset);

                // Builds a form-encoded body; chapter 3, for example, gives "offset=3".
                String data = URLEncoder.encode("offset", "UTF-8") +"="+URLEncoder.encode(queOffset,"UTF-8");

                OutputStream outputStream = httpsURLConnection.getOutputStream();
                OutputStreamWriter wr = new OutputStreamWriter(outputStream);
                wr.write(data);
                wr.flush();
                wr.close();
                outputStream.close();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();

                String line;
                // readLine drops line breaks, so the lines are joined without separators, which
                // still leaves valid JSON.
                while ((line = bufferedReader.readLine()) != null){
                    stringBuffer.append(line);
                }
                bufferedReader.close();
                httpsURLConnection.disconnect();

                return stringBuffer.toString();

            }
            catch (MalformedURLException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
            // Any connection or read failure returns the "zero" marker, which onPostExecute turns
            // into the failure toast.
            return "zero";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress bar is hidden whatever the outcome.
            progressBar.setVisibility(View.GONE);
            if(s == null)
                Toast.makeText(getApplicationContext(),"Failed To Load Data. Check your internet.",Toast.LENGTH_LONG).show();
            else if(s == "zero")
                Toast.makeText(getApplicationContext(),"Failed To Load Data. Check your internet.",Toast.LENGTH_LONG).show();
            else {

                try {
                    // Each array element needs the keys question, option1 to option4 and answer. A
                    // missing key throws JSONException, which leads to the toast, and the first
                    // question is not shown.
                    JSONArray jsonArray = new JSONArray(s);
                    if(jsonArray.length() > 0){
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            gkQueOptionHolders.add(new GKQueOptionHolder(jsonObject.getString("question"),
                                    jsonObject.getString("option1"),
                                    jsonObject.getString("option2"),
                                    jsonObject.getString("option3"),
                                    jsonObject.getString("option4"),
                                    jsonObject.getString("answer")));
                        }
                        // Shows the first question only after every element has been added.
                        loadQuestionOptionsSet(0);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Failed To Load Data. Check your internet.",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Failed To Load Data. Check your internet.",Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
