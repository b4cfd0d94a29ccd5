// Stand-in for the platform's native-code loading: NativeActivity.onCreate runs only Activity's own onCreate.
package game.allout;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * NativeActivity.onCreate loads the engine through the platform's class loader, which the host
 * lacks; the engine's stand-in library is loaded by MainActivity's static block instead.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity nativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        /**
         * Direct runs Activity's real onCreate code, bypassing any shadow of it.
         */
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
