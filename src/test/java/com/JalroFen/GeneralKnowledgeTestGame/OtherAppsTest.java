/*
 * Opens the other-apps screen from the home screen's navigation drawer under Robolectric, waits
 * for its list to load from the in-process GameServer, and checks one row's text, image and
 * button. The server starts once for the class. The screen is reached the way a user would reach
 * it: through the drawer menu, then follow() builds whatever activity the home screen started.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import static com.JalroFen.GeneralKnowledgeTestGame.Screens.follow;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.home;
import static com.JalroFen.GeneralKnowledgeTestGame.Screens.waitForGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    /**
     * GameServer.start returns at once if a server is already running, and reads gamedata.tsv only
     * while its tables are empty, so calling it from several test classes is harmless.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @Test
    public void listsTheOtherAppsAndKnowMoreOpensTheirLink() {
        MainActivity main = home();
        ((NavigationView) main.findViewById(R.id.navigationViewMain)).getMenu().performIdentifierAction(R.id.moreApps, 0);
        OtherApps apps = follow(main);
        // waitFor idles the main looper up to 750 times, sleeping 20 ms each time (about 15 s),
        // until the progress bar is GONE, and then fails if it is still shown.
        waitForGone(apps, R.id.progressBar);
        RecyclerView list = apps.findViewById(R.id.recyclerViewMain);
        assertEquals(2, list.getAdapter().getItemCount());
        // Robolectric does not lay views out by itself, so without this explicit measure and
        // layout at 480x1600 the RecyclerView has no child rows and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        // Child 1 is the second row, because the list is laid out from the top with no scrolling.
        View row = list.getChildAt(1);
        assertEquals("World Flags Quiz", ((TextView) row.findViewById(R.id.appNameText)).getText().toString());
        assertEquals("Name the country of each flag.\n\n(Available at Google Play Store)", ((TextView) row.findViewById(R.id.appExcerptText)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.appImageView)).getDrawable());
        row.findViewById(R.id.knowMoreAppButton).performClick();
        // The click starts nothing real; Robolectric records the intent on the activity's shadow,
        // and getNextStartedActivity reads it back.
        Intent link = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.quizmaker.example/android-apps/flags-quiz", link.getDataString());
    }
}
