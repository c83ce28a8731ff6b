/*
 * Pages through two-field text records fetched from a server table and surrounds them with ads.
 * onCreate reads the table name and title from the intent and starts a background fetch. The
 * paging controls stay disabled until the JSON reply has filled typeOneDataHolders.
 * LoadInfoDataSet is the single place that shows a record, updates the page box and hides the
 * previous or next button at the ends; the buttons and the page-number box all route through it.
 * An interstitial is shown as soon as it loads, and a banner is loaded after it closes or after
 * repeated failures. A rewarded ad, once loaded, is shown on leaving before the screen returns to
 * MainActivity.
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
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeOneActivity extends AppCompatActivity {
    /**
     * Overwritten in onCreate by the "table" extra and sent as the query value to the server.
     */
    private String tableName = "book_author";
    private List<TypeOneDataHolder> typeOneDataHolders;
    private TextView dataOneText, dataTwoText, pageCountText;
    private ProgressBar progressBar;
    private final String TAG = "TypeOneActivity";
    private AdView mAdView;
    private Button nextButton, prevButton, loadTargetPageButton;
    /**
     * infoNum is the index the buttons step from, and lastInfoNum is the last index actually
     * shown, used to restore the page box after bad input. Both are zero-based while the page box
     * is one-based.
     */
    private int infoNum = 0, lastInfoNum = 0;
    private EditText pageNumEditText;
    private int maxInfoCount;

    //Admob Ad Feature
    private InterstitialAd interstitialAd;
    private int interstitialAdFailedLoadCount = 0;

    // Rewarded Ad
    private RewardedAd rewardedAd;
    private int rewardedAdFailedLoadCount = 0;
    /**
     * Set once the rewarded ad finishes loading; it decides whether leaving shows that ad or
     * redirects at once.
     */
    private boolean isRewardedAdAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_one);
        typeOneDataHolders = new ArrayList<TypeOneDataHolder>();
        Intent mainIntent = getIntent();


        tableName = mainIntent.getStringExtra("table");
        // The fetch starts before the views below are looked up. Its result is handled in
        // onPostExecute on the main thread after onCreate returns, so progressBar and the buttons
        // are assigned by then.
        LoadContentOfTable(tableName);

        setTitle(mainIntent.getStringExtra("type"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dataOneText = findViewById(R.id.dataOneText);
        dataTwoText = findViewById(R.id.dataTwoText);
        pageCountText = findViewById(R.id.pageCountText);
        prevButton = findViewById(R.id.loadPreviousPageButton);
        nextButton = findViewById(R.id.loadNextPageButton);
        loadTargetPageButton = findViewById(R.id.loadTargetPageButton);
        pageNumEditText = findViewById(R.id.pageNumText);
        progressBar = findViewById(R.id.progressBar);
        mAdView = findViewById(R.id.adView);

        // Disabled until onPostExecute has loaded at least one record, so paging cannot index an
        // empty list.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        loadTargetPageButton.setEnabled(false);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping stays in range because LoadInfoDataSet hides this button at index 0 and
                // the next button at the last index.
                infoNum -= 1;
                LoadInfoDataSet(infoNum);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoNum += 1;
                LoadInfoDataSet(infoNum);
            }
        });


        pageNumEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pageNumEditText.setCursorVisible(true);
                pageNumEditText.setSelection(pageNumEditText.getText().length());
                if(loadTargetPageButton.getVisibility() ==View.GONE) loadTargetPageButton.setVisibility(View.VISIBLE);
                // Returning false lets the edit text still handle the touch itself, so it takes
                // focus and opens the keyboard.
                return false;
            }
        });

        loadTargetPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one to nine digits reach parseInt; anything else is handled like an empty box.
                if(pageNumEditText.getText().toString().matches("\\d{1,9}")) {
                    // Nine digits stay below Integer.MAX_VALUE, so parseInt cannot throw here. The
                    // box is one-based: with 10 records, 5 shows index 4, while 0 or 11 fall to
                    // the else branch.
                    if (Integer.parseInt(pageNumEditText.getText().toString())>0 && Integer.parseInt(pageNumEditText.getText().toString())<=typeOneDataHolders.size()){
                        LoadInfoDataSet(Integer.parseInt(pageNumEditText.getText().toString())-1);
                    }else{
                        // Restores the page box to the record still on screen, e.g. "3" when index
                        // 2 is shown, and hides the load button until the box is touched again.
                        pageNumEditText.setText(Integer.toString(lastInfoNum+1));
                        Toast.makeText(getApplicationContext(), "Number should be in between 1 and " + typeOneDataHolders.size(), Toast.LENGTH_LONG).show();
                        if(loadTargetPageButton.getVisibility()==View.VISIBLE) loadTargetPageButton.setVisibility(View.GONE);
                        pageNumEditText.setCursorVisible(false);
                    }

                }else{
                    Log.d(TAG,"Last Question Num" + lastInfoNum);
                    pageNumEditText.setText(Integer.toString(lastInfoNum+1));
                    Toast.makeText(getApplicationContext(), "Number should be in between 1 and " + typeOneDataHolders.size(), Toast.LENGTH_LONG).show();
                    if(loadTargetPageButton.getVisibility()==View.VISIBLE) loadTargetPageButton.setVisibility(View.GONE);
                    pageNumEditText.setCursorVisible(false);

                }
                // Runs for valid and invalid input alike.
                hideInputKeyboard();
            }
        });

        //Get Ready For Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The ad loads below start right after initialize is called, without waiting for its
        // completion callback.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Now Rewarded Ad
        rewardedAd = new RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID");
        LoadInterstitialAd();
        LoadRewardedAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The interstitial is shown the moment it finishes loading.
                ShowInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // After 25 failed attempts in total, interstitial retries stop and the banner is
                // loaded instead.
                interstitialAdFailedLoadCount = interstitialAdFailedLoadCount + 1;
                if (interstitialAdFailedLoadCount < 25) {
                    LoadInterstitialAd();
                }else{
                    LoadBannerAd();
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app or closing the interstitial both load the banner 2000 ms later
                // through a handler on the main thread.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                LoadBannerAd();
                            }
                        },
                        2000);
            }

            @Override
            public void onAdClosed() {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                LoadBannerAd();
                            }
                        },
                        2000);
            }
        });
    }

    private void LoadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void ShowInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // For Rewarded Ad Feature
    private void LoadRewardedAd() {
        // A new callback is created for each attempt. Retries stop after the 20th failure, and a
        // failure here never loads the banner.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                isRewardedAdAvailable = true;
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                rewardedAdFailedLoadCount += 1;
                if (rewardedAdFailedLoadCount < 20) {
                    LoadRewardedAd();
                }
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    private void ShowRewardedAd() {
        // Nothing is shown when the ad is not loaded; otherwise both closing the ad and failing to
        // show it lead to RedirectToPreviousActivity.
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    RedirectToPreviousActivity();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                    RedirectToPreviousActivity();
                }
            };
            rewardedAd.show(this, adCallback);
        }
    }

    private void LoadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    private void DestroyBannerAd() {
        if (mAdView != null) {
            mAdView.destroy();
        }

    }

    private void LoadContentOfTable(String tableName) {
        // Only called from onCreate before progressBar is looked up, so this check always logs;
        // the task itself touches the bar only in onPostExecute.
        if(progressBar == null) Log.d(TAG,"progressbar is empty");
        new FetchDataFromTable(tableName).execute();
    }

    /**
     * Takes a zero-based index. Button visibility is updated first: index 0 hides previous and the
     * last index hides next, so with a single record both are hidden.
     */
    private void LoadInfoDataSet(int infoNum) {
        if (infoNum == 0) {
            prevButton.setVisibility(View.GONE);

        } else {
            if (prevButton.getVisibility() == View.GONE) prevButton.setVisibility(View.VISIBLE);
        }

        pageNumEditText.setCursorVisible(false);

        if (infoNum == typeOneDataHolders.size() - 1) {
            //Right Button must need to be gone.
            nextButton.setVisibility(View.GONE);
        } else {
            if (nextButton.getVisibility() == View.GONE) nextButton.setVisibility(View.VISIBLE);
        }

        // An out-of-range index leaves the text, the saved indexes and the page box unchanged,
        // though the button visibility above has already been updated.
        if (infoNum < 0 || infoNum >= typeOneDataHolders.size()) {
            //Crash Handler
        } else {
            dataTwoText.setText(typeOneDataHolders.get(infoNum).getDataTwoText());
            dataOneText.setText(typeOneDataHolders.get(infoNum).getDataOneText());
            lastInfoNum = infoNum;
            // The parameter shadows the field, so the field is written through this; the page box
            // shows the one-based number, e.g. index 0 as "1".
            this.infoNum = infoNum;
            pageNumEditText.setText(Integer.toString(infoNum+1));

        }
    }

    private void hideInputKeyboard(){
        // Acts only when some view has focus; the keyboard is dismissed through the page box's
        // window token.
        if(this.getCurrentFocus() != null) {
            InputMethodManager iMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            iMM.hideSoftInputFromWindow(pageNumEditText.getWindowToken(), 0);
        }

    }


    private class FetchDataFromTable extends AsyncTask<Void,Void,String>{
        private String tableName;
        public FetchDataFromTable(String tableName){
            this.tableName = tableName;
        }
        @Override
        protected String doInBackground(Void... voids) {
            try {
                URL url = new URL("https://www.quizdata.example/apps/gkquiz/fetchdata.php");
                // setDoOutput(true) lets the connection carry a request body, which is the
                // form-encoded "table=<name>" written below.
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.connect();
                String query = URLEncoder.encode("table","UTF-8") +"="+ URLEncoder.encode(tableName,"UTF-8");
                OutputStream os = con.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os);
                osw.write(query);
                osw.flush();
                osw.close();
                os.close();

                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String content;
                // Line breaks are dropped as the lines are joined into one string.
                while((content = br.readLine())!=null){
                    sb.append(content);

                }
                Log.d(TAG,sb.toString());
                br.close();
                con.disconnect();
                return sb.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null is returned for any caught failure, and onPostExecute reports it with a toast.
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // The progress bar is hidden whether or not the fetch worked.
            progressBar.setVisibility(View.GONE);
            if(str == null){
                Toast.makeText(getApplicationContext(),"Failed To Load Data. Check your internet.",Toast.LENGTH_LONG).show();
            }else {
                // The literal reply "zero", an empty array and a null result all get the same
                // failure toast and leave the controls disabled.
                if("zero".equals(str)) {
                    Toast.makeText(getApplicationContext(),"Failed To Load Data. Check your internet.",Toast.LENGTH_LONG).show();
                }else {
                    //Set Dataholder



                    try {
                        // Expects a JSON array of objects with string fields "one" and "two".
                        // Malformed JSON gets the failure toast, and the buttons stay disabled.
                        JSONArray jsonArray = new JSONArray(str);
                        if(jsonArray.length()>0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Records are appended, so their order follows the JSON array. A
                                // missing "one" or "two" field throws JSONException, and the
                                // records already added stay in the list.
                                typeOneDataHolders.add(new TypeOneDataHolder(jsonObject.getString("one"), jsonObject.getString("two")));
                            }
                            // Enabled before LoadInfoDataSet(0), which then hides the previous
                            // button because index 0 is the first record.
                            prevButton.setEnabled(true);
                            nextButton.setEnabled(true);
                            loadTargetPageButton.setEnabled(true);
                            LoadInfoDataSet(0);
                            // Shows the total after the page box, e.g. "/12" for 12 records.
                            pageCountText.setText("/" + Integer.toString(typeOneDataHolders.size()));
                        }else{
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

    @Override
    public void onBackPressed() {
        // The banner is destroyed, then the screen either shows the rewarded ad or redirects to
        // MainActivity.
        DestroyBannerAd();
        if (isRewardedAdAvailable) {
            ShowRewardedAd();
        }
        else {
            RedirectToPreviousActivity();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button follows the same path as back: the banner is destroyed, then the rewarded
        // ad is shown or the screen redirects directly.
        if (item.getItemId() == android.R.id.home) {
            DestroyBannerAd();
            if (isRewardedAdAvailable) {
                ShowRewardedAd();
            }
            else {
                RedirectToPreviousActivity();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always returns to MainActivity, whichever screen opened this one; this activity finishes
     * before the new one starts.
     */
    private void RedirectToPreviousActivity() {
        Intent intent = new Intent(TypeOneActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }
}
