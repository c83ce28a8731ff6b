/*
 * Checks the about screen reached from the home drawer: its title, action bar and text, and that
 * Up and Back each start MainActivity.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.follow;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.home;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

    /**
     * Opens the home screen, picks the drawer's About Us item, and returns the activity that the
     * pick started.
     */
    private static AboutApp about() {
        MainActivity main = home();
        ((NavigationView) main.findViewById(R.id.navigationViewMain)).getMenu().performIdentifierAction(R.id.aboutUs, 0);
        return follow(main);
    }

    @Test
    public void aboutTellsWhatTheAppIsAndUpAndBackReturnHome() {
        AboutApp about = about();
        assertEquals("About Us", about.getTitle().toString());
        assertTrue(about.getSupportActionBar().isShowing());
        // The layout root is a scrolling group whose first child is the about text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("general-knowledge quiz"));

        // Up goes through onOptionsItemSelected with the home id, as the action bar arrow would.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        started(about, MainActivity.class);
        assertTrue(about.isFinishing());

        // Uses a new screen, since Up already left the first one finishing.
        AboutApp again = about();
        again.onBackPressed();
        started(again, MainActivity.class);
    }
}
