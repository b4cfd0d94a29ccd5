// Stand-in for androidx.core's WindowInsetsControllerCompat: hides system bars through the view's system UI flags.
package androidx.core.view;

import android.view.View;

public final class WindowInsetsControllerCompat {
    public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = 2;

    private final View view;
    private int systemBarsBehavior;

    WindowInsetsControllerCompat(View view) {
        this.view = view;
    }

    /**
     * Only stores the behavior, which takes effect at the next hide; androidx.core applies it to
     * the window at once.
     */
    public void setSystemBarsBehavior(int behavior) {
        systemBarsBehavior = behavior;
    }

    public void hide(int types) {
        int flags = view.getSystemUiVisibility();
        if ((types & WindowInsetsCompat.Type.STATUS_BARS) != 0) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((types & WindowInsetsCompat.Type.NAVIGATION_BARS) != 0) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (systemBarsBehavior == BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        view.setSystemUiVisibility(flags);
    }
}
