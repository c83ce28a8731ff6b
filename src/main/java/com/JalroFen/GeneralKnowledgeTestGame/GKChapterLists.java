package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the timed question sets, then the study chapters. A row opens its screen with the
 * zero-based set or chapter index in the "chapter" extra.
 */
public class GKChapterLists extends AppCompatActivity {

    /**
     * Set indexes run from 0 to 320 (ScoreStatus hides Next Set from 320 on) and chapter indexes
     * from 0 to 179 (GKChapterMain hides the next chapter at 179).
     */
    private static final int QUESTION_SET_COUNT = 321;
    private static final int CHAPTER_COUNT = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gkchapter_lists);
        setTitle("GK Multiple Choice");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both lists are filled in the same order and stay equal in length, so row i takes image i
        // and title i. Titles count from 1 while the index sent counts from 0, so "Question Set 1"
        // sends 0.
        List<Integer> imageLists = new ArrayList<>();
        List<String> titleLists = new ArrayList<>();
        for (int i = 1; i <= QUESTION_SET_COUNT; i++) {
            imageLists.add(R.drawable.mcqquestions);
            titleLists.add("Question Set " + i);
        }
        // The chapter rows come after all 321 set rows. The first chapter therefore sits at
        // position 321.
        for (int i = 1; i <= CHAPTER_COUNT; i++) {
            imageLists.add(R.drawable.mcqquestions);
            titleLists.add("Chapter " + i);
        }

        ListView listView = findViewById(R.id.chapterListView);
        listView.setAdapter(new GKLChapterListAdapter(GKChapterLists.this, imageLists, titleLists));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Question sets open the timed quiz; the chapters after them open the study screen.
                Intent intent;
                if (position < QUESTION_SET_COUNT) {
                    intent = new Intent(GKChapterLists.this, NewGKChapterMain.class);
                    intent.putExtra("chapter", position);
                } else {
                    intent = new Intent(GKChapterLists.this, GKChapterMain.class);
                    // Subtracting the set count makes the chapter index zero-based. Position 321
                    // becomes chapter 0, and position 500 becomes chapter 179.
                    intent.putExtra("chapter", position - QUESTION_SET_COUNT);
                }
                // Finishing before starting keeps this list off the stack behind the opened
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen. The redirect then opens MainActivity.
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

    private void RedirectToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }
}
