/*
 * Drives the study screen GKChapterMain against the game server: reading a chapter's questions,
 * showing answers, stepping and jumping by number, moving between chapters, and a chapter the
 * server lacks.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.click;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.follow;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.seconds;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.started;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.text;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.tile;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.type;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.waitForGone;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GKChapterMainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    /**
     * Opens chapter N (1-based) from the home screen's first tile and waits for its questions.
     */
    private static GKChapterMain chapter(int number) {
        // Rows from 321 on are chapters, so chapter 1 sits at 320 + 1 = 321 and the screen gets
        // index 0.
        GKChapterLists lists = tile(0);
        ((ListView) lists.findViewById(R.id.chapterListView)).performItemClick(null, 320 + number, 0);
        return shown(follow(lists));
    }

    /**
     * Waits until loading hides the progress bar, then lets one more second pass.
     */
    private static GKChapterMain shown(GKChapterMain study) {
        waitForGone(study, R.id.progressBar);
        seconds(1);
        return study;
    }

    private static int visibility(GKChapterMain study, int id) {
        return study.findViewById(id).getVisibility();
    }

    @Test
    public void studiesAChapterStepByStepAndByNumber() {
        GKChapterMain study = chapter(1);
        // The title counts chapters from 1 while the extra was 0.
        assertEquals("GK Quiz MCQ (Chapter: 1)", study.getTitle().toString());
        assertEquals("Which planet is known as the Red Planet?", text(study, R.id.mainQuestionTextView));
        assertEquals("A) Venus\n\nB) Mars\n\nC) Jupiter\n\nD) Saturn", text(study, R.id.optionsTextView));
        // Before Show Answer the answer is hidden, and on the first question of the first chapter
        // neither back button shows.
        assertEquals(View.GONE, visibility(study, R.id.answerTextView));
        assertEquals(View.GONE, visibility(study, R.id.loadPreviousQuestionButton));
        assertEquals(View.GONE, visibility(study, R.id.loadPreviousChapterButton));
        click(study, R.id.showAnswerButton);
        assertEquals(View.VISIBLE, visibility(study, R.id.answerTextView));
        assertEquals("Answer: Mars", text(study, R.id.answerTextView));

        // Next then Previous moves one question each way and updates the number field.
        click(study, R.id.loadNextQuestionButton);
        seconds(1);
        assertEquals("What is the capital of Australia?", text(study, R.id.mainQuestionTextView));
        assertEquals("2", text(study, R.id.questionNumText));
        click(study, R.id.loadPreviousQuestionButton);
        seconds(1);
        assertEquals("1", text(study, R.id.questionNumText));

        // Question 25 is the chapter's last, so Next is hidden there.
        type(study, R.id.questionNumText, "25");
        click(study, R.id.loadTargetQueButton);
        seconds(1);
        assertEquals("What is the square root of 144?", text(study, R.id.mainQuestionTextView));
        assertEquals(View.GONE, visibility(study, R.id.loadNextQuestionButton));
        // An empty entry, 26, 0 and a number too big for an int are all refused with the 1 to 25
        // toast, leaving the field at 25.
        for (String entry : new String[]{"", "26", "0", "12345678901"}) {
            type(study, R.id.questionNumText, entry);
            click(study, R.id.loadTargetQueButton);
            assertEquals("Number should be in between 1 and 25", ShadowToast.getTextOfLatestToast());
            assertEquals("25", text(study, R.id.questionNumText));
        }

        // Next Chapter starts a new study screen with index 1, chapter 2.
        click(study, R.id.loadNextChapterButton);
        assertEquals(1, started(study, GKChapterMain.class).getIntExtra("chapter", -1));
    }

    @Test
    public void theFirstQuestionOfALaterChapterLeadsToTheChapterBefore() {
        // Chapter 2's first question offers Previous Chapter, which starts index 0.
        GKChapterMain study = chapter(2);
        assertEquals("Which planet has the most prominent rings?", text(study, R.id.mainQuestionTextView));
        click(study, R.id.loadPreviousChapterButton);
        assertEquals(0, started(study, GKChapterMain.class).getIntExtra("chapter", -1));

        GKChapterMain again = chapter(2);
        // Up from the study screen goes back to the list, not home.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        started(again, GKChapterLists.class);
    }

    @Test
    public void aChapterTheServerDoesNotHaveShowsTheFailureAndNoQuestion() {
        // The server has no rows for chapter 3, so a failure toast shows and the question stays
        // empty; Back still returns to the list.
        GKChapterMain study = chapter(3);
        assertEquals("Failed To Load Data. Check your internet.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(study, R.id.mainQuestionTextView));
        study.onBackPressed();
        started(study, GKChapterLists.class);
    }
}
