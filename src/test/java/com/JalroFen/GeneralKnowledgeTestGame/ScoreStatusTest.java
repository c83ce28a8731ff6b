/*
 * Builds the score screen directly from the intent a finished set would send (score, wrong count
 * and qset), so this class starts no GameServer. It checks the screen's text and title, where each
 * button, the up arrow and Back lead, and when the next-set button is hidden.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.click;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.started;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScoreStatusTest {

    /**
     * The score screen as a finished set opens it.
     */
    private static ScoreStatus score(int qset) {
        // qset is zero-based, as the assertions show: qset 5 gives the title "Set: 6", playAgain
        // reopens chapter 5 and nextQuestionSet opens chapter 6.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreStatus.class)
                .putExtra("score", 700).putExtra("wrong", 4).putExtra("qset", qset);
        return Robolectric.buildActivity(ScoreStatus.class, intent).setup().get();
    }

    @Test
    public void showsTheScoreAndItsButtonsOpenMenuListAndSets() {
        ScoreStatus screen = score(5);
        // No extra carries the total of 15 in "4 / 15", so this assertion expects the screen to
        // supply it.
        assertEquals("Score: 700\nWrong Guess: 4 / 15", text(screen, R.id.scoreActualText));
        assertEquals("GK Score Question Set: 6", screen.getTitle().toString());

        // Each started() call consumes the next recorded intent, so each click must stay directly
        // before its check; if a click started nothing, the intent would be null and the check
        // would fail.
        click(screen, R.id.mainMenu);
        started(screen, MainActivity.class);
        click(screen, R.id.questionSetList);
        started(screen, GKChapterLists.class);
        click(screen, R.id.playAgain);
        assertEquals(5, started(screen, NewGKChapterMain.class).getIntExtra("chapter", -1));
        click(screen, R.id.nextQuestionSet);
        assertEquals(6, started(screen, NewGKChapterMain.class).getIntExtra("chapter", -1));

        // A RoboMenuItem with android.R.id.home plays the toolbar's up arrow.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        started(screen, GKChapterLists.class);
        // Back is checked on a fresh screen, so the only intent queued on its shadow is the one
        // that Back starts.
        ScoreStatus back = score(5);
        back.onBackPressed();
        started(back, GKChapterLists.class);
    }

    @Test
    public void theLastSetHasNoNextSet() {
        // The boundary lies between qset 319 and 320: the first still shows the next-set button,
        // and the second sets it to GONE.
        assertEquals(View.VISIBLE, score(319).findViewById(R.id.nextQuestionSet).getVisibility());
        assertEquals(View.GONE, score(320).findViewById(R.id.nextQuestionSet).getVisibility());
    }
}
