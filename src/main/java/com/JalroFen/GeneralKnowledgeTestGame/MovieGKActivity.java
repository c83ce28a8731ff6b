/*
 * Shows movie details one at a time, picked by a zero-based index into a MovieInfoContainer, and
 * runs ads around the screen. Every load goes through LoadMovieInfoFromID, whether it comes from
 * the previous and next buttons, from a typed number or from the first load in onCreate. That
 * method sets the navigation buttons, disables them and starts a StreamMovieData task. The task
 * posts the movie ID to a web endpoint, parses the JSON reply and downloads the poster, stores the
 * result in the shared movieAttributes field, and fills the views on the UI thread. An
 * interstitial ad is shown as soon as it loads and a banner follows it. Leaving the screen shows a
 * rewarded ad if one has loaded, then returns to MainActivity.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.app.Activity;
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
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its views, navigation indices and ad objects are fields shared by the click listeners, the ad
 * callbacks and the background fetch task.
 */
public class MovieGKActivity extends AppCompatActivity {

    private final String TAG = "MovieGKActivity";

    private EditText movieNumText;
    private TextView movieTitle, movieGenre, movieReleaseDate, movieCredits;
    private Button loadTargetMovieButton, prevButton, nextButton;
    private ImageView movieImage;
    private ProgressBar progressBar;
    private AdView mAdView;

    /**
     * Zero-based index of the movie shown or requested; the next and previous buttons step it by
     * one, and LoadMovieInfoFromID sets it to whatever index it loads.
     */
    private int movieInfoNum = 0;
    /**
     * Zero-based index of the last movie LoadMovieInfoFromID started to load; the load button's
     * invalid-input path puts this value plus one back into the number field.
     */
    private int lastMovieNum = 0;

    /**
     * Written by StreamMovieData on its background thread and read in onPostExecute on the UI
     * thread; each successful fetch replaces it.
     */
    private MovieAttributes movieAttributes;
    private MovieInfoContainer movieInfoContainer;

    /**
     * These counters end the ad retry loops: 25 interstitial failures switch to the banner, and 20
     * rewarded failures stop further requests.
     */
    private int interstitialAdFailedLoadCount = 0;
    private int rewardedAdFailedLoadCount = 0;
    /**
     * Set once a rewarded ad loads and never cleared in this class; the back and home handlers use
     * it to choose between showing that ad and leaving at once.
     */
    private boolean isRewardedAdAvailable = false;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_gk);

        setTitle("Movie GK");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        movieNumText = findViewById(R.id.movieNumText);
        movieTitle = findViewById(R.id.movieTitleText);
        movieGenre = findViewById(R.id.genreText);
        movieReleaseDate = findViewById(R.id.releaseDateText);
        movieCredits = findViewById(R.id.creditSectionTextView);
        loadTargetMovieButton = findViewById(R.id.loadTargetMovieButton);
        prevButton = findViewById(R.id.loadPreviousMovieButton);
        nextButton = findViewById(R.id.loadNextMovieButton);
        movieImage = findViewById(R.id.movieImageView);
        progressBar = findViewById(R.id.progressBar);
        mAdView = findViewById(R.id.adView);

        movieInfoContainer = new MovieInfoContainer();

        // The load button stays hidden until the number field is touched, and the progress bar
        // stays hidden until a fetch starts.
        loadTargetMovieButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The range check keeps LoadMovieInfoFromID from being called with an index below
                // 0 or past the last movie.
                movieInfoNum--;
                if (movieInfoNum >= 0 && movieInfoNum < movieInfoContainer.GetMoviesCount()) {
                    LoadMovieInfoFromID(movieInfoNum);
                    Log.d(TAG, "previous button pressed");
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movieInfoNum++;
                if (movieInfoNum >= 0 && movieInfoNum < movieInfoContainer.GetMoviesCount()) {
                    LoadMovieInfoFromID(movieInfoNum);
                    Log.d(TAG, "next button pressed");
                }
            }
        });

        loadTargetMovieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        movieNumText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                movieNumText.setCursorVisible(true);
                // Moves the cursor after the current number so typing appends to it.
                movieNumText.setSelection(movieNumText.getText().length());
                if (loadTargetMovieButton.getVisibility() == View.GONE) {
                    loadTargetMovieButton.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // itself.
                return false;
            }
        });

        loadTargetMovieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field, or one that is not one to nine digits, puts back the number of the
                // last loaded movie, shown 1-based as lastMovieNum + 1, then hides the load button
                // without fetching.
                if(!movieNumText.getText().toString().matches("\\d{1,9}")) {
                    Log.d(TAG, "Last Question Num" + lastMovieNum);
                    movieNumText.setText(Integer.toString(lastMovieNum + 1));

                    Toast.makeText(getApplicationContext(), "Number should be in between 1 and " + movieInfoContainer.GetMoviesCount(), Toast.LENGTH_LONG).show();
                    if (loadTargetMovieButton.getVisibility() == View.VISIBLE) {
                        loadTargetMovieButton.setVisibility(View.GONE);
                    }
                    movieNumText.setCursorVisible(false);
                } else {
                    // The regex allows at most nine digits, so parseInt cannot overflow: 999999999
                    // is below Integer.MAX_VALUE, 2147483647. The typed number is 1-based, so with
                    // 40 movies, 40 loads index 39, while 0 or 41 take the else branch.
                    if (Integer.parseInt(movieNumText.getText().toString()) > 0 && Integer.parseInt(movieNumText.getText().toString()) <= movieInfoContainer.GetMoviesCount()) {
                        LoadMovieInfoFromID(Integer.parseInt(movieNumText.getText().toString()) - 1);
                    } else {
                        // An out-of-range number resets the field to 1, not to the last loaded
                        // movie, and nothing is fetched.
                        movieNumText.setText(Integer.toString(1));
                        Toast.makeText(getApplicationContext(), "Number should be in between 1 and " + movieInfoContainer.GetMoviesCount(), Toast.LENGTH_LONG).show();
                        if (loadTargetMovieButton.getVisibility() == View.VISIBLE) {
                            loadTargetMovieButton.setVisibility(View.GONE);
                        }
                        movieNumText.setCursorVisible(false);
                    }
                }
                // Runs on every path, whether the input was valid or not.
                hideInputKeyboard();
            }
        });

        hideInputKeyboard();
        // Starts the first fetch at index 0 once the views are wired, before any ad setup.
        LoadMovieInfoFromID(movieInfoNum);


        // ADS ----------------------------
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Both ad unit IDs are fixed strings, and both ad objects are created before the first
        // load calls below.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        rewardedAd = new RewardedAd(this,
                "ca-app-pub-0000000000000000/0000000002");

        LoadInterstitialAd();
        LoadRewardedAd();

        // This listener handles the interstitial's whole cycle: it shows the ad on load, retries
        // on failure and requests the banner afterwards.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ShowInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                interstitialAdFailedLoadCount++;
                // Failures 1 to 24 request again at once; the 25th gives up on the interstitial
                // and loads the banner instead.
                if (interstitialAdFailedLoadCount < 25) {
                    LoadInterstitialAd();
                } else {
                    LoadBannerAd();
                }
            }

            @Override
            public void onAdLeftApplication() {
                // After the user leaves the app through the ad, or closes it, the banner is
                // requested 2 seconds later through a Handler on the callback's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadBannerAd();
                    }
                }, 2000);
            }

            @Override
            public void onAdOpened() {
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

            @Override
            public void onAdClicked() {
            }
        });
    }


    /**
     * Each call sends a fresh request, and the listener set in onCreate reacts to its outcome.
     */
    private void LoadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    private void ShowInterstitialAd() {
        // Shows only a ready ad; in this class it is called only from onAdLoaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Each call builds a new callback and request. A failure calls this method again until the
     * count reaches 20, and after that no rewarded ad is requested.
     */
    private void LoadRewardedAd() {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Only this flag records success; ShowRewardedAd still checks isLoaded itself.
                isRewardedAdAvailable = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                rewardedAdFailedLoadCount++;
                if (rewardedAdFailedLoadCount < 20) {
                    LoadRewardedAd();
                }
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }
    /**
     * Both the close callback and the show-failure callback lead to RedirectToPreviousActivity, so
     * the screen is left whether or not the ad plays; the earned reward is not used.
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
                    RedirectToPreviousActivity();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    RedirectToPreviousActivity();
                }
            };
            rewardedAd.show(MovieGKActivity.this, adCallback);
        }
    }


    // Loads Banner Ads
    private void LoadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if(mAdView == null) {
            Log.d(TAG, "ad view null");
        }
        mAdView.loadAd(adRequest);
    }

    // Destroys Banner Ads
    private void DestroyBannerAd() {
        // The null guard lets the back and home paths call this even when there is no ad view.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }


    /**
     * One-shot task per movie. It keeps the requested ID and the last poster it downloaded, and
     * returns the marker string "available" on success or null on any failure.
     */
    private class StreamMovieData extends AsyncTask<Void, Void, String> {
        private String movieID;
        private Bitmap bmap;

        public StreamMovieData(String id) {
            movieID = id;
        }

        @Override
        protected String doInBackground(Void... voids) {
            URL url;

            try {
                // Sends the ID as a form-encoded POST body of the form mid=ID.
                url = new URL("https://www.movieinfo.example/apps/movieinfofetch.php");
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                OutputStream outputStream = urlConnection.getOutputStream();
                // Key and value are both URL-encoded as UTF-8, so IDs containing spaces or symbols
                // keep their form in the body.
                String data = URLEncoder.encode("mid", "UTF-8") + "=" + URLEncoder.encode(movieID, "UTF-8");
                OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                writer.write(data);
                writer.flush();
                writer.close();
                outputStream.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuffer responseBuffer = new StringBuffer();
                String line;

                // readLine drops line breaks, so a reply spread over several lines is joined into
                // one string before parsing.
                while ((line = rd.readLine()) != null) {
                    responseBuffer.append(line);
                }
                Log.d(TAG, responseBuffer.toString());

                rd.close();
                urlConnection.disconnect();

                // The literal reply noresult or an empty body means no movie, which onPostExecute
                // reports the same way as a network error.
                if (responseBuffer.toString() == null || responseBuffer.toString().equals("noresult") || responseBuffer.toString().length() <= 0) {
                    return null;
                }

                // The reply must be a JSON array of objects with the keys read below; a missing
                // key throws JSONException, and the task then returns null.
                JSONArray jsonArray = new JSONArray(responseBuffer.toString());
                // Each element gets its own poster download and overwrites movieAttributes, so
                // when several elements arrive the last one is displayed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    URL imageUrl = new URL(jsonObject.getString("img"));
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) imageUrl.openConnection();
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.connect();
                    // decodeStream returns null for data it cannot decode, and that null is stored
                    // as the image.
                    bmap = BitmapFactory.decodeStream(httpsURLConnection.getInputStream());
                    httpsURLConnection.disconnect();

                    movieAttributes = new MovieAttributes(jsonObject.getString("title"),
                            jsonObject.getString("writers"), jsonObject.getString("actors"),
                            jsonObject.getString("director"), jsonObject.getString("rdate"), bmap,
                            jsonObject.getString("editor"), jsonObject.getString("music"),
                            jsonObject.getString("cinematography"), jsonObject.getString("genre"));
                }

                return "available";
            } catch (MalformedURLException e) {
                // Each caught exception is printed and falls through to the final return null, so
                // the UI shows the failure toast.
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (res == "available") {
                // Runs on the UI thread, so the views can be filled from the attributes the
                // background step stored.
                movieTitle.setText(movieAttributes.getMovieTitle());
                movieGenre.setText("Genre: " + movieAttributes.getMovieGenre());
                movieReleaseDate.setText("Release: " + movieAttributes.getMovieReleaseDate());

                // Each credit line is followed by a blank line, giving Credits, Director, Writer,
                // Actors, Editor, Cinematography and Music in that order.
                String MovieCrewNames = "Credits" + "\n\n" + "Director: " + movieAttributes.getMovieDirector() + "\n\n" +
                        "Writer: " + movieAttributes.getMovieWriters() + "\n\n" +
                        "Actors: " + movieAttributes.getMovieActors() + "\n\n" +
                        "Editor: " + movieAttributes.getMovieEditor() + "\n\n" +
                        "Cinematography: " + movieAttributes.getMovieCinematographer() + "\n\n" +
                        "Music: " + movieAttributes.getMovieMusic();
                movieCredits.setText(MovieCrewNames);

                movieImage.setImageBitmap(movieAttributes.getMovieImage());
                progressBar.setVisibility(View.GONE);

            } else {
                // A null result, from no match or from any caught exception, gets this one
                // message; the progress bar is hidden in both branches.
                Toast.makeText(getApplicationContext(), "Unable To Fetch Data. Check Internet Connection or try later.", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
            // The buttons come back 3 seconds after every result, success or failure, which
            // spaces out repeated fetches.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    loadTargetMovieButton.setEnabled(true);
                }
            }, 3000);
        }
    }


    /**
     * The index is zero-based: with 10 movies, id 0 hides Previous, id 9 hides Next, and ids 1 to
     * 8 show both. Button visibility is set before the range check.
     */
    private void LoadMovieInfoFromID(int id) {
        if (id == 0) {

            Log.d(TAG, "We are inside");
            prevButton.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "We are inside 2");
            prevButton.setVisibility(View.VISIBLE);
        }

        // Uses >= so that an index past the end also hides Next.
        if (id >= movieInfoContainer.GetMoviesCount() - 1) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        // Any load ends typed-number mode by hiding its button.
        if (loadTargetMovieButton.getVisibility() == View.VISIBLE) {
            loadTargetMovieButton.setVisibility(View.GONE);
        }

        // Buttons are disabled while a fetch runs so a second request cannot start; onPostExecute
        // re-enables them 3 seconds after its result.
        if (id >= 0 && id < movieInfoContainer.GetMoviesCount()) {
            movieNumText.setCursorVisible(false);
            progressBar.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            loadTargetMovieButton.setEnabled(false);
            // The field shows the 1-based number, so index 4 displays 5.
            movieNumText.setText(Integer.toString(id+1));
            // Both indices change before the fetch finishes, so a failed fetch still leaves them
            // pointing at this movie.
            movieInfoNum = id;
            lastMovieNum = id;
            // GetMovieID turns the index into the ID string sent in the POST body.
            StreamMovieData streamMovieData = new StreamMovieData(movieInfoContainer.GetMovieID(id));
            streamMovieData.execute();
        }
    }


    private void hideInputKeyboard() {
        // The call is skipped when no view has focus; otherwise the window token always comes from
        // the number field.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(movieNumText.getWindowToken(), 0);
        }
    }

    /**
     * Does not call super. The banner is destroyed first, then the screen is left through the
     * rewarded ad or through RedirectToPreviousActivity.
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

    /**
     * The home (up) arrow takes the same exit path as Back; super is still called and its result
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            DestroyBannerAd();
            if(isRewardedAdAvailable) {
                ShowRewardedAd();
            } else {
                RedirectToPreviousActivity();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void RedirectToPreviousActivity() {
        // Starts MainActivity with FLAG_ACTIVITY_NEW_TASK and finishes this activity, so Back from
        // there does not come back here.
        Intent intent = new Intent(MovieGKActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }
}
