/*
 * Shows a list of apps loaded from a web endpoint. onCreate wires a RecyclerView to an empty list
 * and starts a background task. The task downloads a JSON array, fetches each entry's image in
 * turn and builds one OtherAppsInfoContainer per entry. onPostExecute then runs on the main
 * thread: it hides the progress bar, moves the rows into the shared list and refreshes the
 * adapter, or shows a toast when nothing arrived. Both Back and the Up button finish this screen
 * and start MainActivity.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It Connects To The Website to Fetch Details of our other apps in Json Format
 * It Uses A RecyclerView To Display Obtained Data
 */
public class OtherApps extends AppCompatActivity {

    private List<OtherAppsInfoContainer> otherAppsInfoContainerList;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds the most recently decoded image; each loop pass overwrites it before storing it in
     * that pass's row.
     */
    private Bitmap bmap;
    private ProgressBar progressBar;

    private final String TAG ="OtherApps";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        setTitle("Our Other Apps");

        // To Make Up Button Appear In Upper Left Corner Of Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same list object is shared with the adapter. The background task hands its rows to
        // it on the main thread, and the adapter only sees them after notifyDataSetChanged.
        otherAppsInfoContainerList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerViewMain);
        recyclerViewAdapter = new OtherAppListAdapter(otherAppsInfoContainerList);
        progressBar = findViewById(R.id.progressBar);

        linearLayoutManager = new LinearLayoutManager(OtherApps.this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(recyclerViewAdapter);

        // Started only after the adapter is attached, so the refresh in onPostExecute reaches a
        // RecyclerView that is already set up.
        new FetchOtherAppInfo().execute();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first; then a MainActivity is started with
        // FLAG_ACTIVITY_NEW_TASK and this screen is finished.
        Intent intent = new Intent(this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
        Log.d(TAG, "Called");
    }

    // On Clicking Up Button Open MainActivity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if(id == android.R.id.home){
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
            Log.d(TAG, "Called");
        }
        // The event is still passed to the superclass, and its result returned, even after the
        // home case above has been handled.
        return super.onOptionsItemSelected(item);
    }

    private class FetchOtherAppInfo extends AsyncTask<Void,Void,Void>{

        /**
         * Rows are gathered here on the worker thread and only copied into the adapter's list in
         * onPostExecute, so the displayed list is changed on the main thread alone.
         */
        private List<OtherAppsInfoContainer> fetched = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL("https://www.apps-publisher.example/apps/android-apps/");
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
                httpsURLConnection.connect();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                // readLine strips line breaks and none are added back, so the body becomes one
                // line; the JSON parser needs no line breaks.
                StringBuffer stringBuffer = new StringBuffer();
                String line;

                while((line = bufferedReader.readLine())!=null){
                    stringBuffer.append(line);
                }

                Log.d("OtherApps",stringBuffer.toString());

                bufferedReader.close();
                httpsURLConnection.disconnect();

                // Parsing runs only for a non-empty body that is not the literal text "zero";
                // otherwise fetched stays empty and the toast is shown.
                if(stringBuffer.toString()!= null && !(stringBuffer.toString().equals("zero"))&& stringBuffer.toString().length()>0 ){

                    JSONArray mainJsonArray = new JSONArray(stringBuffer.toString());

                    // Each entry costs one more HTTPS request, made one after another, so a
                    // five-entry array means six requests before anything appears.
                    for (int i=0;i<mainJsonArray.length();i++){
                        JSONObject jsonTempObject = mainJsonArray.getJSONObject(i);
                        // Every entry must have the keys img, name, excerpt and link; a missing
                        // key throws JSONException and stops the loop.
                        URL bmapUrl = new URL(jsonTempObject.getString("img"));
                        HttpsURLConnection connection = (HttpsURLConnection)bmapUrl.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        // BitmapFactory.decodeStream returns null for data it cannot decode, and
                        // that null is stored in the row as its image.
                        bmap = BitmapFactory.decodeStream(input);
                        connection.disconnect();

                        fetched.add(new OtherAppsInfoContainer(jsonTempObject.getString("name"),
                                jsonTempObject.getString("excerpt"),jsonTempObject.getString("link"),bmap));
                    }
                }

            } catch (MalformedURLException e) {
                // Any of these failures ends the loop early, but the rows already added are kept;
                // a failure on the third image still leaves two rows to show.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result type is Void; the data reaches onPostExecute through the fetched field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            otherAppsInfoContainerList.addAll(fetched);
            // The list starts empty and only one task runs, from onCreate, so a size of zero here
            // means nothing was fetched.
            if(otherAppsInfoContainerList.size()>0){
                recyclerViewAdapter.notifyDataSetChanged();
            }else {
                Toast.makeText(getApplicationContext(), "Unable To Load Data, check internet", Toast.LENGTH_LONG).show();
            }
        }
    }

}
