/*
 * Drives MovieGKActivity, opened from tile 1, against the game server: a movie's title, genre,
 * release, credits and poster, the Next button, and the refusals for bad numbers and for movies
 * the server lacks.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.click;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.contentHeight;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.image;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.seconds;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.text;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.tile;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.type;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.waitForGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MovieGKActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    /**
     * Fixed screen size and density keep the poster's laid-out height the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void showsAMoviesDetailsAndPosterThenTheNext() {
        MovieGKActivity movies = tile(1);
        waitForGone(movies, R.id.progressBar);
        assertEquals("Sholay", text(movies, R.id.movieTitleText));
        assertEquals("Genre: Action, Adventure", text(movies, R.id.genreText));
        assertEquals("Release: 15 August 1975", text(movies, R.id.releaseDateText));
        // Credits come as one text with a blank line between entries.
        assertTrue(text(movies, R.id.creditSectionTextView).contains("Director: Ramesh Sippy\n\nWriter: Salim-Javed"));
        assertEquals(90, image(movies, R.id.movieImageView).getHeight());
        assertTrue(contentHeight(movies, R.id.movieTitleText) > 0);

        seconds(3);
        click(movies, R.id.loadNextMovieButton);
        waitForGone(movies, R.id.progressBar);
        assertEquals("Lagaan", text(movies, R.id.movieTitleText));
        assertEquals("2", text(movies, R.id.movieNumText));
    }

    @Test
    public void badNumbersAndMoviesTheServerLacksAreReportedAndTheButtonsComeBack() {
        MovieGKActivity movies = tile(1);
        waitForGone(movies, R.id.progressBar);
        seconds(3);
        // An empty entry and one too big for an int are refused with the 1 to 323 toast, and the
        // field returns to 1.
        for (String entry : new String[]{"", "12345678901"}) {
            type(movies, R.id.movieNumText, entry);
            click(movies, R.id.loadTargetMovieButton);
            assertEquals("Number should be in between 1 and 323", ShadowToast.getTextOfLatestToast());
            assertEquals("1", text(movies, R.id.movieNumText));
        }

        // 324 is one past the last movie, so it is refused the same way.
        type(movies, R.id.movieNumText, "324");
        click(movies, R.id.loadTargetMovieButton);
        assertEquals("Number should be in between 1 and 323", ShadowToast.getTextOfLatestToast());

        // Movie 50 is absent on the server: the fetch toast shows and Sholay stays on screen.
        type(movies, R.id.movieNumText, "50");
        click(movies, R.id.loadTargetMovieButton);
        waitForGone(movies, R.id.progressBar);
        assertEquals("Unable To Fetch Data. Check Internet Connection or try later.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sholay", text(movies, R.id.movieTitleText));
        seconds(3);
        // Next after the failed jump gives 51, so the number moved to 50 even though that load
        // failed, and the buttons work again.
        click(movies, R.id.loadNextMovieButton);
        waitForGone(movies, R.id.progressBar);
        assertEquals("51", text(movies, R.id.movieNumText));
    }
}
