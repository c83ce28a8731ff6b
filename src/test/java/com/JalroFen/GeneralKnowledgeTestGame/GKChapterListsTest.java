/*
 * Checks the list of 321 question sets followed by 180 chapters, which screen each kind of row
 * opens with its index, and that Back returns home.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.started;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GKChapterListsTest {

    /**
     * Builds the row view at a position from the adapter and reads its title.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.gklChapterTitleText)).getText().toString();
    }

    @Test
    public void questionSetRowsOpenTheTimedQuizAndChapterRowsTheStudyScreen() {
        GKChapterLists lists = tile(0);
        ListView list = lists.findViewById(R.id.chapterListView);
        assertEquals(321 + 180, list.getAdapter().getCount());
        assertEquals("Question Set 1", title(list, 0));
        assertEquals("Question Set 321", title(list, 320));
        assertEquals("Chapter 1", title(list, 321));
        // Position 500 is 321 + 179, the last chapter.
        assertEquals("Chapter 180", title(list, 500));

        // Position 320, the last set, opens the timed quiz with index 320 unchanged.
        list.performItemClick(null, 320, 0);
        assertEquals(320, started(lists, NewGKChapterMain.class).getIntExtra("chapter", -1));
        assertTrue(lists.isFinishing());

        GKChapterLists again = tile(0);
        ((ListView) again.findViewById(R.id.chapterListView)).performItemClick(null, 321, 0);
        // Position 321 is the first chapter, so the study screen gets 321 - 321 = 0.
        assertEquals(0, started(again, GKChapterMain.class).getIntExtra("chapter", -1));
    }

    @Test
    public void backReturnsHome() {
        GKChapterLists lists = tile(0);
        lists.onBackPressed();
        started(lists, MainActivity.class);
        assertTrue(lists.isFinishing());
    }
}
