/*
 * Shows one numbered record at a time, a name and an image, from a server table chosen by the
 * launching intent. The user can step backward and forward or jump to a typed number.
 * FetchCountryFlag checks the bounds, sets button visibility and disables navigation, then starts
 * LoadCountryFlagData. That task posts the id and table name, reads a JSON array, downloads each
 * entry's image and stores the result in the shared countryFlagContainer field, which
 * onPostExecute then displays. Interstitial, rewarded and banner ads load alongside, and leaving
 * the screen shows a ready rewarded ad before returning to MainActivity.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlagActivity extends AppCompatActivity {

    /**
     * The background task writes this for each JSON entry and onPostExecute reads it, so it always
     * holds the record that was stored last.
     */
    private CountryFlagContainer countryFlagContainer;

    private final String TAG = "FlagActivity";
    private AdView mAdView;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * These count ad load failures. Interstitial loads are retried until the 25th failure, after
     * which the banner is loaded instead. Rewarded loads stop retrying after the 20th failure.
     */
    private int interstitialAdFailedLoadCount;
    private int rewardedAdFailedLoadCount;
    /**
     * Set false in onCreate and true once a rewarded ad loads. Back and up navigation use it to
     * choose between showing that ad and leaving at once.
     */
    private boolean isRewardedAdAvailable;

    private TextView countryName;
    private ImageView flagImageView;
    private Button prevButton;
    private Button nextButton;
    private Button loadTargetCountryButton;
    private EditText countryNumEditText;
    private TextView topHeadCountryNumText;
    private ProgressBar progressBar;

    /**
     * idNum is the 1-based record currently shown or being fetched. lastIdNum is the last in-range
     * id requested, and it restores the number field when a typed value is rejected.
     */
    private int idNum = 1;
    private int lastIdNum = 1;

    /**
     * These defaults are replaced in onCreate: the table comes from the intent, and any table
     * other than the country one raises the count to 158.
     */
    private String tableName = "country_information";
    private int maxInfoCount = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        interstitialAdFailedLoadCount = 0;
        rewardedAdFailedLoadCount = 0;
        isRewardedAdAvailable = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flag);

        mAdView = findViewById(R.id.adView);
        countryName = findViewById(R.id.countryName);
        flagImageView = findViewById(R.id.countryFlag);
        prevButton = findViewById(R.id.loadPreviousCountryButton);
        nextButton = findViewById(R.id.loadNextCountryButton);
        loadTargetCountryButton = findViewById(R.id.loadTargetCountryButton);
        countryNumEditText = findViewById(R.id.countryNumText);
        topHeadCountryNumText = findViewById(R.id.topHeadCountryNumText);
        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();
        // The extra must be present, because equals is called on it next; a launch without a table
        // extra throws NullPointerException.
        tableName = intent.getStringExtra("table");
        Log.d(TAG, "Table: " + tableName);
        // Any table other than country_information is treated as the 158-record set. The same test
        // later picks which image folder the background task downloads from.
        if(!tableName.equals("country_information")) {
            maxInfoCount = 158;
        }
        // Shows the upper bound beside the editable number, for example "/100" for the country
        // table.
        topHeadCountryNumText.setText("/"+Integer.toString(maxInfoCount));
        setTitle(intent.getStringExtra("type"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field is stepped before the fetch. The button is hidden at id 1 and disabled
                // while a load runs, so a press normally yields an in-range id.
                idNum--;
                FetchCountryFlag(idNum);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idNum++;
                FetchCountryFlag(idNum);
            }
        });

        // Touching the field reveals the jump button and moves the cursor to the end. Returning
        // false lets the EditText still handle the touch itself, so focus and the keyboard behave
        // as usual.
        countryNumEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                countryNumEditText.setCursorVisible(true);
                countryNumEditText.setSelection(countryNumEditText.getText().length());
                if (loadTargetCountryButton.getVisibility() == View.GONE) {
                    loadTargetCountryButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        loadTargetCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The digit check must come first so parseInt is only given one to nine digits,
                // never an empty, non-numeric or too long string.
                if(countryNumEditText.getText().toString().matches("\\d{1,9}") && Integer.parseInt(countryNumEditText.getText().toString()) > 0 && Integer.parseInt(countryNumEditText.getText().toString()) <= maxInfoCount)
                    FetchCountryFlag(Integer.parseInt(countryNumEditText.getText().toString()));
                else {
                    // On rejection the field reverts to the last requested id. For example, with
                    // maxInfoCount 100, typing 0 or 500 restores the previous number and shows the
                    // range message.
                    countryNumEditText.setText(Integer.toString(lastIdNum));
                    Toast.makeText(getApplicationContext(),"Number should be in between 1 and "+maxInfoCount, Toast.LENGTH_LONG).show();
                    if (loadTargetCountryButton.getVisibility() == View.VISIBLE) {
                        loadTargetCountryButton.setVisibility(View.GONE);
                    }
                    countryNumEditText.setCursorVisible(false);
                }
                // This runs on both branches, so the keyboard closes whether or not the number was
                // accepted.
                hideInputKeyboard();
            }
        });

        // Initial load of record 1, which also hides the previous button.
        FetchCountryFlag(idNum);

        // The completion callback is empty, so the ad loading below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        interstitialAd = new InterstitialAd(FlagActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        rewardedAd = new RewardedAd(FlagActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

        LoadInterstitialAd();

        LoadRewardedAd();

        // A successful interstitial load shows the ad at once. A failed load retries until the
        // 25th failure and then loads the banner instead. Closing the ad, or leaving the app
        // through it, loads the banner after two seconds.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialAdFailedLoadCount++;
                if (interstitialAdFailedLoadCount < 25) {
                    LoadInterstitialAd();
                } else {
                    LoadBannerAd();
                }
            }

            @Override
            public void onAdLoaded() {
                ShowInterstitialAd();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadBannerAd();
                    }
                }, 2000);
            }

            @Override
            public void onAdClosed() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadBannerAd();
                    }
                }, 2000);
            }
        });


    }

    private void LoadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void ShowInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Each failure requests a new load from inside the callback, with no delay between attempts.
     * The counter is never reset, so the 20-attempt limit applies to the whole activity instance.
     */
    private void LoadRewardedAd() {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                isRewardedAdAvailable = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                rewardedAdFailedLoadCount++;
                if (rewardedAdFailedLoadCount < 20) {
                    LoadRewardedAd();
                }
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Acts only if the ad is loaded. Both closing the ad and a display failure lead to
     * RedirectToPreviousActivity, so the user leaves either way. If the ad is not loaded, this
     * method does nothing and the screen stays open.
     */
    private void ShowRewardedAd() {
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
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    RedirectToPreviousActivity();
                }
            };
            rewardedAd.show(this, adCallback);
        }
    }

    /**
     * Only the interstitial listener calls this, so the banner appears after an interstitial
     * closes, leaves the app, or fails to load 25 times.
     */
    private void LoadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Called before leaving through back or up, to release the banner view. The null check covers
     * a view lookup that found nothing.
     */
    private void DestroyBannerAd() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * The focus check only decides whether to act. The keyboard is then hidden through the number
     * field's window token.
     */
    private void hideInputKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(countryNumEditText.getWindowToken(), 0);
        }
    }

    /**
     * Sets navigation state for the requested id, then fetches it if it is in range. Visibility is
     * updated even for an out-of-range id: for example, id 101 with maxInfoCount 100 shows both
     * buttons and starts no fetch.
     */
    private void FetchCountryFlag(int idNum) {
        if (idNum == 1) {
            prevButton.setVisibility(View.GONE);
        } else {
            if (prevButton.getVisibility() == View.GONE) {
                prevButton.setVisibility(View.VISIBLE);
            }
        }
        // The next button is hidden at the last record, which is 100 for the country table and 158
        // for any other table.
        if (idNum == maxInfoCount) {
            nextButton.setVisibility(View.GONE);
        } else {
            if (nextButton.getVisibility() == View.GONE) {
                nextButton.setVisibility(View.VISIBLE);
            }
        }

        countryNumEditText.setCursorVisible(false);

        // Only in-range ids are fetched. Navigation controls stay disabled until onPostExecute
        // re-enables them, three seconds after the result.
        if (idNum > 0 && idNum <= maxInfoCount) {
            progressBar.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            loadTargetCountryButton.setEnabled(false);
            // The parameter shadows the field, so this line writes the fetched id back. That
            // matters for the jump-button path, where the field was not stepped beforehand.
            this.idNum = idNum;
            lastIdNum = idNum;
            // A new task is created for each request, and its result arrives in onPostExecute on
            // the main thread.
            new LoadCountryFlagData(idNum,tableName).execute();
        }
    }

    /**
     * Back and the action bar's up button share one exit path: destroy the banner, then show the
     * rewarded ad if one loaded, otherwise return to MainActivity.
     */
    @Override
    public void onBackPressed() {
        DestroyBannerAd();
        if (isRewardedAdAvailable) {
            ShowRewardedAd();
        } else {
            RedirectToPreviousActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            DestroyBannerAd();
            if (isRewardedAdAvailable) {
                ShowRewardedAd();
            } else {
                RedirectToPreviousActivity();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes this screen and starts MainActivity explicitly, rather than only popping the back
     * stack.
     */
    private void RedirectToPreviousActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Fetches one record off the main thread. It returns "available" after storing a record, the
     * text "null" when the reply is empty or the literal zero, and a real null after any caught
     * exception.
     */
    private class LoadCountryFlagData extends AsyncTask<Void, Void, String> {

        private int id;
        private String tableName;
        private Bitmap bmap;

        public LoadCountryFlagData(int id, String tableName) {
            this.id = id;
            this.tableName = tableName;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                URL url = new URL("https://www.quizserver.example/apps/gkquiz/fetchflag.php");
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.connect();

                OutputStream outputStream = connection.getOutputStream();
                String idText = Integer.toString(id);
                // Builds a form-encoded body holding id and table; for example, id 7 on the
                // country table gives id=7&table=country_information.
                String data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(idText, "UTF-8") + "&" + URLEncoder.encode("table", "UTF-8") + "=" + URLEncoder.encode(tableName, "UTF-8");
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                outputStreamWriter.write(data);
                outputStreamWriter.flush();
                outputStreamWriter.close();
                outputStream.close();

                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String l;
                StringBuffer sb = new StringBuffer();
                // readLine strips line breaks, so a multi-line reply is joined into one string
                // before JSON parsing.
                while ((l = bufferedReader.readLine()) != null) {
                    sb.append(l);
                }

                Log.d(TAG , sb.toString());

                bufferedReader.close();
                connection.disconnect();

                // An empty reply or the literal reply zero returns "null" without any parsing.
                if (sb.toString() != null && !sb.toString().equals("zero") && sb.toString().length() > 0) {
                    JSONArray jsonArray = new JSONArray(sb.toString());
                    // Each array entry downloads its own image and replaces countryFlagContainer,
                    // so when there are several entries only the last one is shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HttpsURLConnection imageConnection;
                        // The JSON flag field holds a file name. The country table reads it from
                        // the flags folder, and every other table from nationalanimals.
                        if(tableName.equals("country_information")) {
                            imageConnection = (HttpsURLConnection) new URL("https://www.quizserver.example/apps/gkquiz/flags/" + jsonObject.getString("flag")).openConnection();
                        } else {
                            imageConnection = (HttpsURLConnection) new URL("https://www.quizserver.example/apps/gkquiz/nationalanimals/" + jsonObject.getString("flag")).openConnection();
                        }

                        imageConnection.setDoInput(true);
                        imageConnection.connect();
                        InputStream imageInputStream = imageConnection.getInputStream();
                        // decodeStream returns null for data it cannot decode, and that null
                        // bitmap is then stored in the container.
                        bmap = BitmapFactory.decodeStream(imageInputStream);
                        imageConnection.disconnect();
                        countryFlagContainer = new CountryFlagContainer(jsonObject.getString("name"), bmap);
                    }
                    return "available";
                } else {
                    return "null";
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception. onPostExecute then skips the display update
            // but still re-enables the buttons.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // This compares by reference, and it matches because doInBackground returns the same
            // interned string literal.
            if (s == "available") {
                countryName.setText(countryFlagContainer.getCountryName());
                flagImageView.setImageBitmap(countryFlagContainer.getBitmap());
                // The number field is updated only on success, so after a failed load it keeps the
                // previous value or whatever the user typed.
                countryNumEditText.setText(Integer.toString(id));
            }
            // Buttons come back three seconds after every result, success or failure, which
            // throttles navigation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextButton.setEnabled(true);
                    prevButton.setEnabled(true);
                    loadTargetCountryButton.setEnabled(true);
                }
            }, 3000);
        }
    }
}
