package com.JalroFen.GeneralKnowledgeTestGame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here (mvn -q test -Dtest=Start): runs the launcher activity, MainActivity, under
 * Robolectric with the game server's stand-in up and prints what the home screen shows. With
 * -Dtile=N it then taps tile N and prints what the screen that opens shows once it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Returns at once if a test already started the server.
        GameServer.start();
        MainActivity main = Screens.home();
        System.out.println(((Toolbar) main.findViewById(R.id.mainToolBar)).getTitle());
        GridView grid = main.findViewById(R.id.contentGridView);
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            View tile = grid.getAdapter().getView(position, null, grid);
            System.out.println("  tile " + position + ": " + ((TextView) tile.findViewById(R.id.topicTitleTextView)).getText());
        }
        // Without -Dtile only the home screen is printed.
        if (System.getProperty("tile") == null) return;

        // A -Dtile that is not a number throws NumberFormatException.
        Activity screen = Screens.tile(Integer.parseInt(System.getProperty("tile")));
        // 100 rounds of running due posts with 20 ms sleeps, about 2 s for background loads to
        // post their results.
        for (int i = 0; i < 100; i++) {
            Screens.seconds(0);
            Thread.sleep(20);
        }
        // Then 7 s of clock time so delayed posts run too.
        Screens.seconds(7);
        System.out.println(screen.getTitle());
        print(screen.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews, so their labels print too; an empty TextView prints nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Blank lines are dropped and each line is indented under the two-space prefix.
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n\n", "\n").replace("\n", "\n  "));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  [image]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
