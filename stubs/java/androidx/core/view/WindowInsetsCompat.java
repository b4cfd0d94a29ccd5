// Stand-in for androidx.core's WindowInsetsCompat: the inset types MainActivity hides.
package androidx.core.view;

public final class WindowInsetsCompat {
    public static final class Type {
        static final int STATUS_BARS = 1;
        static final int NAVIGATION_BARS = 1 << 1;

        private Type() {
        }

        public static int systemBars() {
            return STATUS_BARS | NAVIGATION_BARS;
        }
    }
}
