/*
 * Shows details for one country at a time, numbered 1 to 100, fetched from a web service, along
 * with interstitial, banner and rewarded ads. The previous and next buttons and the typed number
 * all go through LoadCountryInfo, which sets button visibility, disables the buttons, records the
 * number and starts a FetchCountryInfo task. That task posts the id, parses the JSON reply,
 * downloads the flag image and stores everything in the shared countryInfoContainer field. Its
 * onPostExecute fills the views and re-enables the buttons three seconds later. Leaving the screen
 * shows the rewarded ad if one has loaded, then returns to MainActivity.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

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

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowCountries extends AppCompatActivity {

    /**
     * Header views filled from countryInfoContainer in onPostExecute; countryDescription receives
     * the multi-line detail text built there.
     */
    private TextView countryName;
    private TextView capitalCity;
    private TextView largestCity;
    private TextView countryDescription;

    /**
     * All three buttons are disabled while a fetch runs and re-enabled together by the delayed
     * runnable in onPostExecute.
     */
    private Button prevButton;
    private Button nextButton;
    private Button loadTargetCountryInfoButton;

    private EditText countryNumEditText;

    private ImageView countryFlagImage;

    private ProgressBar progressBar;

    /**
     * Current country number, starting at 1. The previous and next handlers step it by one before
     * calling LoadCountryInfo, and LoadCountryInfo sets it again when the value is in range.
     */
    private int countryNum = 1;
    /**
     * Last number that passed the 1 to 100 check in LoadCountryInfo, written back into the number
     * field when typed input is rejected; it is 0 until the first load.
     */
    private int lastCountryNum = 0;

    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute, so it holds whatever the most recent completed fetch stored.
     */
    private CountryInfoContainer countryInfoContainer;

    private AdView mAdView;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    private final String TAG = "KnowCountriesActivity";

    /**
     * Failure counters that are never reset, so each ad type gets a fixed number of reload
     * attempts for the lifetime of the activity.
     */
    private int interstitialAdFailedLoadCount = 0;
    private int rewardedAdFailedLoadCount = 0;

    /**
     * Set once a rewarded ad finishes loading; the back and up handlers use it to choose between
     * showing that ad and returning straight away.
     */
    private boolean isRewardedAdAvailable = false;


    /**
     * Runs the network request off the UI thread and reports the outcome as "available", "null" or
     * a Java null, which onPostExecute turns into either filled views or a toast.
     */
    private class FetchCountryInfo extends AsyncTask<Void, Void, String> {

        private int countryId;
        /**
         * Flag image decoded in the background and copied into the container with the text fields.
         */
        private Bitmap bmap;

        public FetchCountryInfo(int countryId) {
            this.countryId = countryId;
        }

        @Override
        protected String doInBackground(Void... params) {

            String line;
            HttpsURLConnection httpsURLConnection = null;

            try {
                URL url = new URL("https://www.gkquizdata.example/apps/gkquiz/countryinfo.php");
                httpsURLConnection = (HttpsURLConnection) url.openConnection();
                // The id is sent as a form-encoded POST body, for example id 7 becomes "id=7".
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.connect();

                OutputStream outputStream = httpsURLConnection.getOutputStream();

                String countryIdText = Integer.toString(countryId);
                String dataToSave = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(countryIdText, "UTF-8");

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                outputStreamWriter.write(dataToSave);
                outputStreamWriter.flush();
                // The request body is flushed and closed before getInputStream is called, so the
                // whole body goes out before the reply is read.
                outputStreamWriter.close();
                outputStream.close();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();

                // readLine drops line breaks, so a multi-line JSON reply is joined into one string
                // before parsing.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }

                Log.d(TAG, stringBuffer.toString());

                bufferedReader.close();
                httpsURLConnection.disconnect();

                // A reply that is empty or exactly "zero" counts as no data and gives "null"
                // without any JSON parsing.
                if (stringBuffer != null && !"zero".equals(stringBuffer.toString()) && stringBuffer.toString().length() > 0) {
                    JSONArray jsonArray = new JSONArray(stringBuffer.toString());

                    // Each array element builds a new container that replaces the one before it,
                    // so with several elements only the last is displayed.
                    for (int i=0; i<jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The "flag" field is a file name appended to the flags path, and each
                        // element opens a second connection just for its image.
                        url = new URL("https://www.gkquizdata.example/apps/gkquiz/flags/" + jsonObject.getString("flag"));
                        httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        httpsURLConnection.setDoInput(true);
                        httpsURLConnection.connect();

                        // BitmapFactory.decodeStream returns null when the bytes are not a
                        // decodable image, and that null is stored as the flag.
                        bmap = BitmapFactory.decodeStream(httpsURLConnection.getInputStream());
                        httpsURLConnection.disconnect();

                        countryInfoContainer = new CountryInfoContainer(
                                jsonObject.getString("name"),
                                jsonObject.getString("capital"),
                                jsonObject.getString("lcity"),
                                jsonObject.getString("ofname"),
                                jsonObject.getString("oflanguage"),
                                jsonObject.getString("otlanguage"),
                                jsonObject.getString("nalanguage"),
                                jsonObject.getString("religions"),
                                jsonObject.getString("demonyms"),
                                jsonObject.getString("government"),
                                jsonObject.getString("legislature"),
                                jsonObject.getString("president"),
                                jsonObject.getString("primeminister"),
                                jsonObject.getString("area"),
                                jsonObject.getString("density"),
                                jsonObject.getString("population"),
                                jsonObject.getString("totalgdp"),
                                jsonObject.getString("percapita"),
                                jsonObject.getString("currency"),
                                bmap
                        );
                    }
                        return "available";
                    } else {
                        return "null";
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The progress bar is hidden whatever the outcome, since it was shown in
            // LoadCountryInfo just before this task started.
            progressBar.setVisibility(View.GONE);

            // Only the "available" result fills the views; "null" and a Java null both reach the
            // toast branch.
            if (s=="available") {
                countryName.setText("Country: " + countryInfoContainer.getName());
                capitalCity.setText("Capital: " + countryInfoContainer.getCapital());
                largestCity.setText("Largest City: " + countryInfoContainer.getLcity());
                countryFlagImage.setImageBitmap(countryInfoContainer.getFlag());

                String info = "Detailed Information:";
                info += "\n\nOfficial Name: " + countryInfoContainer.getOfname();
                info += "\n\nCurrency: " + countryInfoContainer.getCurrency();
                info += "\n\nArea: " + countryInfoContainer.getArea();
                info += "\nPopulation: " + countryInfoContainer.getPopulation();
                info += "\nDensity: " + countryInfoContainer.getDensity();

                // The official, other and national language fields are joined with single spaces
                // into one line.
                info += "\n\nLanguages: " + countryInfoContainer.getOflanguage() + " " + countryInfoContainer.getOtlanguage() + " " + countryInfoContainer.getNalanguage();
                info += "\n\nPeople of " + countryInfoContainer.getName() + " are known as " + countryInfoContainer.getDemonyms();
                info += "\n\nGovernment Type: " + countryInfoContainer.getGovernment();
                info += "\nLegislature Type: " + countryInfoContainer.getLegislature();

                info += "\n\nPresident: " + countryInfoContainer.getPresident();
                info += "\n\nPrime Minister: " + countryInfoContainer.getPrimeminister();

                info += "\n\nTotal GDP: " + countryInfoContainer.getTotalgdp();
                info += "\nPer Capita: " + countryInfoContainer.getPercapita();

                countryDescription.setText(info);
                // The number field is set to the id this task fetched, so it matches the country
                // shown even after prev or next changed it.
                countryNumEditText.setText(Integer.toString(countryId));
            } else {
                Toast.makeText(getApplicationContext(), "Unable To Fetch Data. You are too fast! Or, Check your internet or try later.", Toast.LENGTH_LONG).show();
            }

            // The buttons come back 3000 ms after every result, success or not, which spaces out
            // requests as the "too fast" toast suggests.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    loadTargetCountryInfoButton.setEnabled(true);
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_countries);

        countryName = findViewById(R.id.countryNameText);
        capitalCity = findViewById(R.id.countryCapitalText);
        largestCity = findViewById(R.id.countryLargestCityText);
        countryDescription = findViewById(R.id.countryDescription);
        prevButton = findViewById(R.id.loadPreviousCountryButton);
        nextButton = findViewById(R.id.loadNextCountryButton);
        loadTargetCountryInfoButton = findViewById(R.id.loadTargetCountryButton);
        countryNumEditText = findViewById(R.id.countryNumText);
        countryFlagImage = findViewById(R.id.countryImageView);
        progressBar = findViewById(R.id.progressBar);
        mAdView = findViewById(R.id.adView);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryNum = countryNum - 1;
                LoadCountryInfo(countryNum);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryNum = countryNum + 1;
                LoadCountryInfo(countryNum);
            }
        });

        // Touching the field shows the cursor at the end of the text and reveals the Go button. It
        // returns false so the EditText still handles the touch itself, taking focus and opening
        // the keyboard.
        countryNumEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                countryNumEditText.setCursorVisible(true);
                countryNumEditText.setSelection(countryNumEditText.getText().length());

                if (loadTargetCountryInfoButton.getVisibility()==View.GONE) {
                    loadTargetCountryInfoButton.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });

        loadTargetCountryInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String alertMessage = "Number should be in between 1 and 100";

                // Only one to nine digits reach Integer.parseInt, which throws on text that is not
                // a whole number or that overflows int, such as a very long digit string.
                if (countryNumEditText.getText().toString().matches("\\d{1,9}")) {
                    // Out-of-range values are rejected here. For example "150" parses to 150,
                    // fails the check, and the field is reset to lastCountryNum. "007" matches the
                    // pattern and parses to 7, so country 7 loads.
                    if (Integer.parseInt(countryNumEditText.getText().toString()) > 0 && Integer.parseInt(countryNumEditText.getText().toString()) <= 100) {
                        LoadCountryInfo(Integer.parseInt(countryNumEditText.getText().toString()));
                    } else {
                        countryNumEditText.setText(Integer.toString(lastCountryNum));
                        Toast.makeText(getApplicationContext(), alertMessage, Toast.LENGTH_LONG).show();

                        if (loadTargetCountryInfoButton.getVisibility()==View.VISIBLE) {
                            loadTargetCountryInfoButton.setVisibility(View.GONE);
                        }

                        countryNumEditText.setCursorVisible(false);
                    }
                } else {
                    // Input that is not a one-to-nine-digit number, such as empty text or "-3",
                    // gets the same reset, toast and hidden Go button as an out-of-range number.
                    countryNumEditText.setText(Integer.toString(lastCountryNum));
                    Toast.makeText(getApplicationContext(), alertMessage, Toast.LENGTH_LONG).show();

                    if (loadTargetCountryInfoButton.getVisibility()==View.VISIBLE) {
                        loadTargetCountryInfoButton.setVisibility(View.GONE);
                    }

                    countryNumEditText.setCursorVisible(false);
                }

                // Runs after every branch, so the keyboard closes whether the number was accepted
                // or not.
                hideInputKeyboard();
            }
        });

        // Country 1 starts loading before any ad setup, so the content request does not wait for
        // the ad SDK.
        LoadCountryInfo(countryNum);

        setTitle("Know Countries");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //AdMob stuff is here ...
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //AdMob IntersitialAd Setup ...
        interstitialAd = new InterstitialAd(this);
        // Ad unit identifier used by the ad SDK; its value is passed as is.
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        //AdMob RewardedAd Setup ...
        rewardedAd = new RewardedAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

        //Start Loading Ads ...
        LoadInterstitialAd();
        LoadRewardedAd();

        // The interstitial is shown as soon as any load succeeds, so a load started by a retry
        // also ends in the ad being shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ShowInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                interstitialAdFailedLoadCount = interstitialAdFailedLoadCount + 1;

                // Failures 1 to 24 each trigger another load. On the 25th failure the banner is
                // loaded instead and the interstitial is not tried again.
                if (interstitialAdFailedLoadCount < 25) {
                    LoadInterstitialAd();
                } else {
                    LoadBannerAd();
                }
            }

            @Override
            public void onAdClosed() {
                // The banner is loaded 2000 ms after the interstitial closes or the user leaves
                // the app through it. Apart from the 25-failure case, this is the only place it
                // loads.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadBannerAd();
                    }
                }, 2000);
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
            public void onAdClicked() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    private void LoadInterstitialAd() {
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);
    }

    private void ShowInterstitialAd() {
        // Guards against show being called when no ad is ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void LoadRewardedAd() {
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int i) {
                rewardedAdFailedLoadCount = rewardedAdFailedLoadCount + 1;

                // Up to 19 reloads follow a failure. After the 20th failure the flag stays false,
                // so back and up always return directly.
                if (rewardedAdFailedLoadCount < 20) {
                    LoadRewardedAd();
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                isRewardedAdAvailable = true;
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedAdLoadCallback);
    }

    private void ShowRewardedAd() {
        // If no ad is loaded, nothing happens, and the user stays on this screen.
        if (rewardedAd.isLoaded()) {

            RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {

                }

                @Override
                public void onRewardedAdClosed() {
                    // Closing the ad and failing to show it both return to MainActivity; the
                    // earned-reward callback does nothing.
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

            rewardedAd.show(KnowCountries.this, rewardedAdCallback);
        }
    }

    private void LoadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void DestroyBannerAd() {
        // The null check covers a back press that happens before onCreate has assigned the view.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    private void hideInputKeyboard() {
        // The keyboard is hidden only when some view has focus, using the number field's window
        // token.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(countryNumEditText.getWindowToken(), 0);
        }
    }

    private void LoadCountryInfo(int countryNumValue) {
        // The previous button is hidden at 1 and the next button at 100, so stepping with them
        // stays within the 1 to 100 range.
        if (countryNumValue == 1) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        if (countryNumValue == 100) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        if (loadTargetCountryInfoButton.getVisibility() == View.VISIBLE) {
            loadTargetCountryInfoButton.setVisibility(View.GONE);
        }

        countryNumEditText.setCursorVisible(false);

        // The buttons are disabled before the range check, so no second fetch can start while one
        // runs.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        loadTargetCountryInfoButton.setEnabled(false);

        // Values outside 1 to 100 start no task and leave lastCountryNum and the progress bar
        // unchanged.
        if (countryNumValue > 0 && countryNumValue <= 100) {
            lastCountryNum = countryNumValue;
            countryNum = countryNumValue;

            progressBar.setVisibility(View.VISIBLE);

            new FetchCountryInfo(countryNumValue).execute();
        }
    }

    @Override
    public void onBackPressed() {
        // The banner is destroyed before leaving, whichever way the activity exits.
        DestroyBannerAd();

        if (isRewardedAdAvailable) {
            ShowRewardedAd();
        } else {
            RedirectToPreviousActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, gets the same ad-then-return handling as
        // the back key.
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

    private void RedirectToPreviousActivity() {
        Intent intent = new Intent(KnowCountries.this, MainActivity.class);
        // The activity finishes first, then starts MainActivity with FLAG_ACTIVITY_NEW_TASK
        // instead of popping back through the task stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        finish();
        startActivity(intent);
    }
}
