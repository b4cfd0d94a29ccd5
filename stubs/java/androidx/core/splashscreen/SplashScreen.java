// Stand-in for androidx.core's SplashScreen: holds back the activity's drawing while a condition holds.
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SplashScreen {
    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    private final Activity activity;

    private SplashScreen(Activity activity) {
        this.activity = activity;
    }

    public static SplashScreen installSplashScreen(Activity activity) {
        // This only returns a holder, while androidx's version also applies the post-splash theme.
        return new SplashScreen(activity);
    }

    /** The content is not drawn while the condition holds; once it no longer does, drawing goes on. */
    public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
        View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (condition.shouldKeepOnScreen()) {
                    return false;
                }
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
