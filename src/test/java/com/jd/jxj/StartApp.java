/*
 * Drives the app from its launcher through every screen it opens by itself, inside one Robolectric
 * test method. The outer loop builds each screen and waits on nextScreen. When a screen rests, the
 * names in taps are tried in order, and swipe pages through any pager to uncover the view. Native
 * graphics mode lets the last screen really draw into the bitmap that becomes the PNG.
 */
package com.jd.jxj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test; run it by name, see the README): starts the launcher activity of
 * the manifest under the app's Application, follows the screens each one starts, prints each
 * screen's class and title, and saves a PNG of the screen where it rests. When a screen rests and
 * has a view named in -Dtaps (default "start", the intro's button), that view is tapped, as a new
 * user would, swiping the screen's pager on until it shows. -Dpng sets the picture's path (default
 * start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each name is taken once and used up whether or not it leads anywhere. With
        // taps=start,login, start is tried first, and login only if start started nothing.
        Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("taps", "start").split(",")));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the screen through create, start and resume, so its start-up work has
            // begun before nextScreen waits.
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("screen " + cls.getName() + " \"" + title(screen) + "\"");
            intent = nextScreen(screen);
            // Taps are tried only while the screen rests. The loop ends once a tap starts a screen
            // or the names run out.
            while (intent == null && !taps.isEmpty()) {
                // getIdentifier gives 0 for a name with no id, so that name is skipped.
                int id = app.getResources().getIdentifier(taps.poll(), "id", app.getPackageName());
                View view = id == 0 ? null : screen.findViewById(id);
                // While the view is hidden or fully transparent, the pager is moved on and the
                // looper idled so the page change settles. This stops when the view shows or no
                // pager can move.
                while (view != null && (!view.isShown() || view.getAlpha() == 0f) && swipe(screen.getWindow().getDecorView())) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // A view that is shown but still transparent after the pagers ran out is tapped as
                // well.
                if (view != null && view.isShown()) {
                    System.out.println("tap " + app.getResources().getResourceEntryName(id));
                    view.performClick();
                    intent = nextScreen(screen);
                }
            }
        }
        String png = System.getProperty("png", "start-screen.png");
        View decor = screen.getWindow().getDecorView();
        // Measured and laid out by hand at exactly 1080 by 1920 pixels, so the picture size does
        // not depend on the test display.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("rests at " + screen.getClass().getName() + " \"" + title(screen) + "\", picture " + png);
    }

    /**
     * The next screen of this app that the activity starts within 15 s (its start work may run on
     * other threads), or null when it rests. Intents to other packages (permission requests) are
     * skipped.
     */
    private static Intent nextScreen(Activity screen) throws InterruptedException {
        // 300 rounds of 50 ms make up the wait. Each round runs the main looper first so that
        // posted start work can run.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Drains every intent started so far. Intents without a component or for another
            // package are dropped, and the first one for this app is returned.
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getPackageName().equals(next.getComponent().getPackageName())) {
                    return next;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Swipes the first pager on the screen one page on, as a user does to reach a hidden button;
     * false when there is none or it is on its last page.
     */
    private static boolean swipe(View view) {
        // A pager is not searched inside, so a pager nested in another pager is never moved.
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            if (pager.getCurrentItem() + 1 >= pager.getAdapter().getCount()) {
                return false;
            }
            System.out.println("swipe to page " + (pager.getCurrentItem() + 2));
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            return true;
        }
        // Depth-first over the children. A pager already on its last page does not end the search,
        // so a later pager in the tree can still be moved.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (swipe(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String title(Activity screen) {
        TextView custom = (TextView) screen.findViewById(R.id.actionbar_title);
        // The custom action-bar title wins when shown. Otherwise the activity's own title is used,
        // which prints "null" when it has none.
        return custom != null && custom.isShown() ? custom.getText().toString() : String.valueOf(screen.getTitle());
    }
}
