/*
 * Checks the paged record viewer that some home tiles open: each page shows one record's two
 * fields, and Previous, Next and a typed page number move between pages. Bad input and failed
 * loads are reported by toast. tile() taps the home grid and builds the started activity, then
 * loaded() waits for the progress bar to go before any text is read. One test stops the GameServer
 * and starts it again in finally, so later tests still find it running.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.click;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.text;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.tile;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.type;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.waitForGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TypeOneActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    /**
     * tile() is generic, so passing its result here fixes its type; waiting here means every
     * assertion reads the loaded page.
     */
    private static TypeOneActivity loaded(TypeOneActivity screen) {
        waitForGone(screen, R.id.progressBar);
        return screen;
    }

    @Test
    public void pagesThroughTheTopicsRecords() {
        // Tile 2 is expected to open a table of three records shown one per page, hence "/3".
        TypeOneActivity books = loaded(tile(2));
        assertEquals("Books and Their Authors", books.getTitle().toString());
        assertEquals("Gitanjali", text(books, R.id.dataOneText));
        assertEquals("Rabindranath Tagore", text(books, R.id.dataTwoText));
        assertEquals("/3", text(books, R.id.pageCountText));
        assertEquals("1", text(books, R.id.pageNumText));
        assertEquals(View.GONE, books.findViewById(R.id.loadPreviousPageButton).getVisibility());

        // Two Next clicks from page 1 reach page 3, where Next becomes GONE; click() checks
        // visibility first, so a third click would fail the test.
        click(books, R.id.loadNextPageButton);
        click(books, R.id.loadNextPageButton);
        assertEquals("Wings of Fire", text(books, R.id.dataOneText));
        assertEquals(View.GONE, books.findViewById(R.id.loadNextPageButton).getVisibility());
        click(books, R.id.loadPreviousPageButton);
        assertEquals("The Discovery of India", text(books, R.id.dataOneText));
        assertEquals("2", text(books, R.id.pageNumText));

        // type() touches the box before setting text, and that touch is what shows the Go button;
        // setting the text alone would leave it hidden, and click() would fail.
        type(books, R.id.pageNumText, "3");
        click(books, R.id.loadTargetPageButton);
        assertEquals("A. P. J. Abdul Kalam", text(books, R.id.dataTwoText));
        assertEquals("3", text(books, R.id.pageNumText));
    }

    @Test
    public void badPageNumbersRestoreTheLastPageAndNameTheRecordCount() {
        TypeOneActivity codes = loaded(tile(13));
        assertEquals("+91", text(codes, R.id.dataTwoText));
        // Each entry is out of range in its own way: 4 is past the three pages, "" holds no
        // number, and eleven digits exceed Java's int maximum of 2147483647. After each one the
        // page goes back to 1 and the Go button hides again, so the next pass must reveal it anew
        // through type().
        for (String entry : new String[]{"4", "", "12345678901"}) {
            type(codes, R.id.pageNumText, entry);
            click(codes, R.id.loadTargetPageButton);
            assertEquals("1", text(codes, R.id.pageNumText));
            assertEquals("Number should be in between 1 and 3", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, codes.findViewById(R.id.loadTargetPageButton).getVisibility());
        }
    }

    @Test
    public void aTableTheServerDoesNotHaveOrNoServerShowsTheFailure() throws Exception {
        // For a table GameServer lacks, fetchdata.php answers the bare none value "zero" rather
        // than a JSON array, and the screen is expected to toast and leave Next disabled.
        Intent unknown = new Intent(Screens.home(), TypeOneActivity.class).putExtra("table", "no_such_table").putExtra("type", "None");
        TypeOneActivity none = loaded(Robolectric.buildActivity(TypeOneActivity.class, unknown).setup().get());
        assertEquals("Failed To Load Data. Check your internet.", ShadowToast.getTextOfLatestToast());
        assertFalse(none.findViewById(R.id.loadNextPageButton).isEnabled());

        // stop() clears the server field, so the start() in finally binds again; that restart runs
        // even if an assertion fails.
        GameServer.stop();
        try {
            // Clearing toasts first means the next assertion can only pass on a toast raised by
            // the offline load.
            ShadowToast.reset();
            TypeOneActivity offline = loaded(tile(2));
            assertEquals("Failed To Load Data. Check your internet.", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(offline, R.id.dataOneText));
        } finally {
            GameServer.start();
        }
    }
}
