/*
 * Checks the home screen: its toolbar title, the 20 tiles of the grid and the screen and extras
 * each tile starts, Back closing the drawer before leaving, and what each drawer item opens, from
 * store and web links to the share chooser, the other apps screen and the about screen.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.home;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each tile's screen, table and heading, in grid order, as the home screen's switch gives them.
     */
    private static final String[][] TILES = {
            {"GKChapterLists"}, {"MovieGKActivity"},
            {"TypeOneActivity", "book_author", "Books and Their Authors"}, {"KnowCountries"},
            {"TypeOneActivity", "inventors", "Top Inventors"},
            {"TypeOneActivity", "new_inventions", "Top Inventions"},
            {"TypeOneActivity", "state_capital_area", "Indian States With Capital City"},
            {"TypeOneActivity", "first_in_india", "First in India"},
            {"TypeOneActivity", "first_indian_woman", "First Indian Woman"},
            {"TypeOneActivity", "capital_list", "All countries and their capitals"},
            {"TypeOneActivity", "imp_history_years", "Important History Years(India)"},
            {"TypeOneActivity", "highest_tallest_smallest", "Highest Tallest Smallest in India"},
            {"FlagActivity", "country_information", "Country Flags"},
            {"TypeOneActivity", "country_information", "Calling Codes (World)"},
            {"TypeOneActivity", "universe_basics", "Universe Basics"},
            {"TypeOneActivity", "world_currency_list", "World Currency List"},
            {"FlagActivity", "national_animal_bird", "National Animal Bird"},
            {"TypeOneActivity", "largest_city_list", "Largest City(Country wise)"},
            {"TypeOneActivity", "union_cabinet_minister", "Union Cabinet Ministers(2019)"},
            {"TypeOneActivity", "country_language_list", "Language List(Country Wise)"}};

    @Test
    public void homeGridShowsTwentyTilesThatEachOpenTheirScreen() {
        // A new home screen for each tile, because clicking a tile finishes the one in use.
        for (int position = 0; position < TILES.length; position++) {
            MainActivity main = home();
            Toolbar toolbar = main.findViewById(R.id.mainToolBar);
            assertEquals("GK Quiz", toolbar.getTitle().toString());
            GridView grid = main.findViewById(R.id.contentGridView);
            assertEquals(20, grid.getAdapter().getCount());
            // Builds the tile view from the adapter, then checks it has an image and a title.
            View tile = grid.getAdapter().getView(position, null, grid);
            assertNotNull(((ImageView) tile.findViewById(R.id.topicImageView)).getDrawable());
            assertFalse(((TextView) tile.findViewById(R.id.topicTitleTextView)).getText().toString().isEmpty());

            // Clicking the tile goes through the grid's item listener as a tap would.
            grid.performItemClick(tile, position, 0);
            // classOf turns the table's short name into the class the started intent must name.
            Intent intent = started(main, classOf(TILES[position][0]));
            assertTrue(main.isFinishing());
            // Only the table-backed tiles carry extras; the table goes in table and the heading in
            // type, so tiles 12 and 13 share country_information but differ by screen and heading.
            if (TILES[position].length > 1) {
                assertEquals(TILES[position][1], intent.getStringExtra("table"));
                assertEquals(TILES[position][2], intent.getStringExtra("type"));
            }
        }
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.mainDrawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, Back only starts closing it and the home screen stays.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The drawer slides shut over the next frames, which Robolectric does not draw.
        Screens.seconds(1);
        // Forces the drawer's scroll step so the closing slide finishes.
        drawer.computeScroll();
        Screens.seconds(1);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer shut, Back finishes the home screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensLinksAndShare() {
        MainActivity main = home();
        NavigationView drawer = main.findViewById(R.id.navigationViewMain);
        String store = "https://play.google.com/store/apps/details?id=com.JalroFen.GeneralKnowledgeTestGame&hl=en";
        // The feedback and rate items both open the store page; privacy policy and the web link
        // open their own pages, each as a view intent.
        int[] links = {R.id.feedback, R.id.rateUs, R.id.privacyPolicy, R.id.webURLLink};
        String[] addresses = {store, store, "https://www.quizmaker.example/apps-privacy-policy",
                "https://www.quizmaker.example/android-apps/"};
        for (int i = 0; i < links.length; i++) {
            drawer.getMenu().performIdentifierAction(links[i], 0);
            Intent link = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(addresses[i], link.getDataString());
        }

        // Share wraps a plain-text send intent holding the store page in a chooser, and the home
        // screen stays open.
        drawer.getMenu().performIdentifierAction(R.id.shareApp, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        assertFalse(main.isFinishing());

        // More apps and About Us each start their screen and finish home; About Us uses a new home
        // screen since the first is already finishing.
        drawer.getMenu().performIdentifierAction(R.id.moreApps, 0);
        started(main, OtherApps.class);
        assertTrue(main.isFinishing());

        MainActivity again = home();
        ((NavigationView) again.findViewById(R.id.navigationViewMain)).getMenu().performIdentifierAction(R.id.aboutUs, 0);
        started(again, AboutApp.class);
        assertTrue(again.isFinishing());
    }

    /**
     * Resolves a class in the app package by name; a missing class becomes an AssertionError that
     * fails the test.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName("com.JalroFen.GeneralKnowledgeTestGame." + name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
