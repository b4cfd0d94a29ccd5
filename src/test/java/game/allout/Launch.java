package game.allout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches MainActivity under Robolectric as a user would (create, start, resume,
 * visible), prints the app's log and the view tree on the screen, and ends. Run with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        // Sends android.util.Log output to standard out, so the app's log is printed.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks that start posted, so the page load has been asked for before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WebView loading: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("View tree:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Depth first, two more spaces per level, with the width and height in pixels as last laid
     * out.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
