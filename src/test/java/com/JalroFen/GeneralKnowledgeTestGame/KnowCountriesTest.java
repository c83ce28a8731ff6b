/*
 * Drives KnowCountries, opened from tile 3, against the game server: a country's name, capital,
 * largest city, facts and flag, the Next button, and refusals for out of range numbers and for
 * rows the server lacks.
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
public class KnowCountriesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    /**
     * Fixes the screen size and density so the flag's laid-out width is the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void showsACountrysFactsAndFlagThenTheNext() {
        KnowCountries countries = tile(3);
        waitForGone(countries, R.id.progressBar);
        assertEquals("Country: India", text(countries, R.id.countryNameText));
        assertEquals("Capital: New Delhi", text(countries, R.id.countryCapitalText));
        assertEquals("Largest City: Mumbai", text(countries, R.id.countryLargestCityText));
        // The description field gathers several facts in one text, so only parts of it are
        // checked.
        String facts = text(countries, R.id.countryDescription);
        assertTrue(facts.contains("Official Name: Republic of India"));
        assertTrue(facts.contains("Total GDP: about 3.6 trillion US dollars, 2023"));
        assertEquals(90, image(countries, R.id.countryImageView).getWidth());
        assertEquals("1", text(countries, R.id.countryNumText));
        // The name text must have laid out with some height.
        assertTrue(contentHeight(countries, R.id.countryNameText) > 0);

        // Three seconds pass before Next, which then loads country 2 and updates the number field.
        seconds(3);
        click(countries, R.id.loadNextCountryButton);
        waitForGone(countries, R.id.progressBar);
        assertEquals("Country: Japan", text(countries, R.id.countryNameText));
        assertEquals("2", text(countries, R.id.countryNumText));
    }

    @Test
    public void badNumbersAndCountriesTheServerLacksAreReported() {
        KnowCountries countries = tile(3);
        waitForGone(countries, R.id.progressBar);
        seconds(3);
        // 101 is past the 100 countries and the 11-digit entry does not fit an int; each is
        // refused and the field goes back to 1.
        for (String entry : new String[]{"101", "12345678901"}) {
            type(countries, R.id.countryNumText, entry);
            click(countries, R.id.loadTargetCountryButton);
            assertEquals("Number should be in between 1 and 100", ShadowToast.getTextOfLatestToast());
            assertEquals("1", text(countries, R.id.countryNumText));
        }

        // Country 50 is absent on the server, which gives a different toast from the range check
        // and leaves India on screen.
        type(countries, R.id.countryNumText, "50");
        click(countries, R.id.loadTargetCountryButton);
        waitForGone(countries, R.id.progressBar);
        assertEquals("Unable To Fetch Data. You are too fast! Or, Check your internet or try later.", ShadowToast.getTextOfLatestToast());
        assertEquals("Country: India", text(countries, R.id.countryNameText));
    }
}
