package com.JalroFen.GeneralKnowledgeTestGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Reaches the app's screens the way a user does, from MainActivity, and drives them.
 */
final class Screens {

    /**
     * setup() runs create, start and resume, so the screen is shown as after a launch.
     */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps a tile of the home grid and opens the screen that it starts.
     */
    static <T extends Activity> T tile(int position) {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.contentGridView);
        // The grid is never laid out and has no children, so the tile view is made fresh by the
        // adapter for the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return follow(main);
    }

    /**
     * Opens the screen that the activity started last, with the intent it was given.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity gives null when nothing was started, which fails below with a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The intent must name its class; an implicit intent has no component.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Consumes the next started intent, like follow, and checks only which screen it opens.
     */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idles the main looper until a background load has shown its result.
     */
    static void waitFor(BooleanSupplier shown) {
        // At most 750 passes of 20 ms each, about 15 s plus the idle time, before the check below
        // fails.
        for (int i = 0; i < 750 && !shown.getAsBoolean(); i++) {
            // Runs what the background work posted to the main thread; the sleep gives that work
            // time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more because the loop may end by its count on the very pass that showed the
        // result.
        assertTrue("the screen did not show its load", shown.getAsBoolean());
    }

    static void waitForGone(Activity screen, int id) {
        waitFor(() -> screen.findViewById(id).getVisibility() == View.GONE);
    }

    static void seconds(long seconds) {
        // Moves the clock on and runs posts due by then; seconds(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A tap reaches only a button that shows and is enabled.
     */
    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // performClick calls the listener even on a hidden or disabled view, so these checks keep
        // the tap to what a user could reach.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /**
     * Touches a number box, which reveals its Go button, and types the text.
     */
    static void type(Activity screen, int id, String text) {
        TextView box = screen.findViewById(id);
        // A touch down at (0, 0) with no later up event.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        box.setText(text);
    }

    /**
     * Lays the screen out on a 720x1280 phone and gives the height of the scrolling view that
     * holds the given view's parent.
     */
    static int contentHeight(Activity screen, int id) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        // Parent of the parent: this depends on the layout nesting the view two levels below the
        // scrolling view.
        return ((View) screen.findViewById(id).getParent().getParent()).getHeight();
    }

    static Bitmap image(Activity screen, int id) {
        // Throws ClassCastException when the image is not a BitmapDrawable, and
        // NullPointerException when it has none.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
