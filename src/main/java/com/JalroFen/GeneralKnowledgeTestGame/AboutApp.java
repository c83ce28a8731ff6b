/*
 * Shows a fixed about screen with an Up arrow in the action bar. Up and Back both finish it and
 * start MainActivity with a new-task intent, so each way out leads to the home screen.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells what the app is. Up and Back return to MainActivity.
 */
public class AboutApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        setTitle("About Us");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        RedirectToMainActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            RedirectToMainActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishing first only marks this screen to close, so the start that follows still runs and
     * the home screen replaces it.
     */
    private void RedirectToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }
}
