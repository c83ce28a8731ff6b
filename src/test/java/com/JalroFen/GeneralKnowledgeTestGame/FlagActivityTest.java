/*
 * Drives FlagActivity through the home tiles against the game server: the flags tile and the
 * national animal and bird tile, stepping by Next and by typed number, and the refusals for
 * numbers out of range or rows the server lacks.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.click;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlagActivityTest {

    /**
     * Starts the server once for the class, before any screen asks it for rows.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @Test
    public void showsFlagsByNumber() {
        // Tile 12 opens FlagActivity on the country_information table with the Country Flags
        // heading.
        FlagActivity flags = tile(12);
        waitForGone(flags, R.id.progressBar);
        assertEquals("Country Flags", flags.getTitle().toString());
        // The heading shows the total after a slash; this table has 100 entries.
        assertEquals("/100", text(flags, R.id.topHeadCountryNumText));
        assertEquals("India", text(flags, R.id.countryName));
        assertEquals(90, image(flags, R.id.countryFlag).getWidth());

        // Three seconds of clock pass before every load button press in these tests.
        seconds(3);
        click(flags, R.id.loadNextCountryButton);
        waitForGone(flags, R.id.progressBar);
        assertEquals("Japan", text(flags, R.id.countryName));
        assertEquals("2", text(flags, R.id.countryNumText));
    }

    @Test
    public void showsNationalAnimalsAndBirdsByNumber() {
        // Tile 16 opens the same screen on the national_animal_bird table, with 158 entries and a
        // narrower image.
        FlagActivity animals = tile(16);
        waitForGone(animals, R.id.progressBar);
        assertEquals("/158", text(animals, R.id.topHeadCountryNumText));
        assertEquals("India: Bengal Tiger and Indian Peafowl", text(animals, R.id.countryName));
        assertEquals(80, image(animals, R.id.countryFlag).getWidth());

        seconds(3);
        type(animals, R.id.countryNumText, "3");
        click(animals, R.id.loadTargetCountryButton);
        waitForGone(animals, R.id.progressBar);
        assertEquals("United States: American Bison and Bald Eagle", text(animals, R.id.countryName));
    }

    @Test
    public void badNumbersAreRefusedAndAMissingRowLeavesTheLastShownAndTheButtons() {
        FlagActivity flags = tile(12);
        waitForGone(flags, R.id.progressBar);
        seconds(3);
        // 101 is past the last entry and the 11-digit entry does not fit an int; both give the
        // same toast and put the field back to 1.
        for (String entry : new String[]{"101", "12345678901"}) {
            type(flags, R.id.countryNumText, entry);
            click(flags, R.id.loadTargetCountryButton);
            assertEquals("Number should be in between 1 and 100", ShadowToast.getTextOfLatestToast());
            assertEquals("1", text(flags, R.id.countryNumText));
        }

        // Row 50 is absent on the server: the last name stays and the Next button is enabled
        // again.
        type(flags, R.id.countryNumText, "50");
        click(flags, R.id.loadTargetCountryButton);
        waitForGone(flags, R.id.progressBar);
        seconds(3);
        assertEquals("India", text(flags, R.id.countryName));
        assertTrue(flags.findViewById(R.id.loadNextCountryButton).isEnabled());
    }
}
