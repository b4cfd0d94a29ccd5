package game.allout;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Holds the page and keeps it above the soft keyboard. */
public class AlwaysVisibleLayout extends LinearLayout {
    MainActivity activity;

    public AlwaysVisibleLayout(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * While the keyboard shows, the layout ends at its top edge (keyboardHeight01 of the root
     * view's height); once it hides, the layout fills the screen again.
     */
    public void updateLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        // keyboardHeight01 is the keyboard's share of the root view's height. For example, with a
        // height of 2400 and 0.4, the layout gets round(2400 × 0.6) = 1440 pixels.
        params.height = activity.keyboardShowing
                ? Math.round(screenHeight * (1 - activity.keyboardHeight01))
                : ViewGroup.LayoutParams.MATCH_PARENT;
        // The layout is redone only because the params are set again; changing their fields alone
        // would not lay the view out anew.
        setLayoutParams(params);
    }
}
