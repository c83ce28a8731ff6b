/*
 * Plays the timed quiz NewGKChapterMain against the game server: a full 15-question set with
 * right, wrong and timed-out answers and the score screen it leads to, leaving during the last
 * question, and a set the server lacks. rightOption finds the correct button by matching the
 * question on screen against the server's questions table.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.click;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.follow;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.seconds;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.started;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.text;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.tile;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import gameserver.GameServer;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewGKChapterMainTest {

    /**
     * The four option buttons, in screen order.
     */
    private static final int[] OPTIONS = {R.id.optionOneText01, R.id.optionOneText02, R.id.optionOneText03, R.id.optionOneText04};

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    /**
     * Opens question set N (1-based) from the home screen's first tile.
     */
    static NewGKChapterMain questionSet(int number) {
        GKChapterLists lists = tile(0);
        ((ListView) lists.findViewById(R.id.chapterListView)).performItemClick(null, number - 1, 0);
        return follow(lists);
    }

    /**
     * The option button that holds the answer of the question on screen.
     */
    private static int rightOption(NewGKChapterMain quiz) {
        // The question shows as "Question 3 : text"; the part after " : " is looked up in the
        // server's rows, and each option's text past its three-character prefix is compared with
        // that row's answer.
        String shown = text(quiz, R.id.mainQuestionText);
        String question = shown.substring(shown.indexOf(" : ") + 3);
        for (Map<String, String> row : GameServer.TABLES.get("questions")) {
            if (row.get("question").equals(question)) {
                for (int option : OPTIONS) {
                    if (text(quiz, option).substring(3).equals(row.get("answer"))) return option;
                }
            }
        }
        throw new AssertionError("no answer for " + shown);
    }

    private static int colour(NewGKChapterMain quiz, int option) {
        return ((ColorDrawable) quiz.findViewById(option).getBackground()).getColor();
    }

    @Test
    public void aWholeSetScoresRightWrongAndTimedOutAnswersThenShowsTheScore() {
        NewGKChapterMain quiz = questionSet(1);
        // Waits for the score to read 0 before playing.
        waitFor(() -> text(quiz, R.id.scoreText).equals("Score: 0"));
        for (int question = 1; question <= 15; question++) {
            // Each question gets seven seconds before it is answered.
            seconds(7);
            assertEquals("Question: " + question + "/15", text(quiz, R.id.questionCountText));
            assertTrue(text(quiz, R.id.mainQuestionText).startsWith("Question " + question + " : "));
            int right = rightOption(quiz);
            if (question == 2) {
                // Picks the first option unless it is the right one, then the second.
                int wrong = right == OPTIONS[0] ? OPTIONS[1] : OPTIONS[0];
                click(quiz, wrong);
                seconds(3);
                assertEquals("Wrong Guess: -50 Points", text(quiz, R.id.answerStatusText));
                assertEquals(Color.RED, colour(quiz, wrong));
                assertEquals(Color.GREEN, colour(quiz, right));
                assertEquals("Score: 50", text(quiz, R.id.scoreText));
            } else if (question == 3) {
                // After 11 more seconds the timer and its bar read 10; 10 more seconds run it out,
                // marking the right option green and taking 50 points.
                seconds(11);
                assertEquals("Timer: 10", text(quiz, R.id.timerText));
                assertEquals(10, ((ProgressBar) quiz.findViewById(R.id.progressBar)).getProgress());
                seconds(10);
                assertEquals("Time Up: -50 Points", text(quiz, R.id.answerStatusText));
                assertEquals(Color.GREEN, colour(quiz, right));
                assertEquals("Score: 0", text(quiz, R.id.scoreText));
            } else {
                click(quiz, right);
                seconds(3);
                assertEquals("Right Guess: +100 Points", text(quiz, R.id.answerStatusText));
                assertEquals(Color.GREEN, colour(quiz, right));
            }
            // No Next after the last question; its answer alone leads on to the score screen three
            // seconds later.
            if (question < 15) click(quiz, R.id.nextButton);
        }
        seconds(3);
        Intent score = started(quiz, ScoreStatus.class);
        // Score trace: 100 for question 1, -50 for 2 gives 50, -50 for 3 gives 0, then 12 right
        // answers add 1200; the wrong count of 2 counts the wrong pick and the time out.
        assertEquals(1200, score.getIntExtra("score", 0));
        assertEquals(2, score.getIntExtra("wrong", 0));
        assertEquals(0, score.getIntExtra("qset", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void leavingDuringTheLastQuestionOpensNoScoreScreenWhenItsTimeRunsOut() {
        NewGKChapterMain quiz = questionSet(1);
        waitFor(() -> text(quiz, R.id.scoreText).equals("Score: 0"));
        for (int question = 1; question < 15; question++) {
            seconds(7);
            click(quiz, rightOption(quiz));
            seconds(3);
            click(quiz, R.id.nextButton);
        }
        seconds(7);
        // Back during question 15, then 21 seconds, bringing it to the same 7 + 21 = 28 seconds
        // after which question 3 timed out; no score screen is started afterwards.
        quiz.onBackPressed();
        started(quiz, GKChapterLists.class);
        seconds(21);
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void aSetTheServerDoesNotHaveShowsTheFailureAndNoQuestion() {
        // Set 4 has no rows on the server: the failure toast shows, the question text stays empty,
        // and Back returns to the list.
        NewGKChapterMain quiz = questionSet(4);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed To Load Data. Check your internet.", ShadowToast.getTextOfLatestToast());
        seconds(7);
        assertEquals("", text(quiz, R.id.mainQuestionText));

        quiz.onBackPressed();
        started(quiz, GKChapterLists.class);
    }
}
