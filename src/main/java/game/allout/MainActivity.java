/*
 * Runs a native game inside an Android NativeActivity and connects it to platform services: a
 * WebView shown in a full-screen popup, Credential Manager sign-in, Firebase push tokens, rewarded
 * and interstitial ads behind a consent check, billing, Sentry reporting, and keyboard and memory
 * state. Many public methods return ints such as 1 or 0 instead of booleans, and post their UI
 * work through runOnUiThread or mainHandler. Network requests run on netThread, credential results
 * arrive on signInThread, and ads SDK setup runs on its own short-lived thread. Flags such as
 * webViewRunning, isShowingError and isAdShowing, along with the loaded ad references, are shared
 * across these paths, so every show step needs a matching hide, dismiss or clear step to keep them
 * consistent.
 */
package game.allout;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NativeActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.ads.metadata.MetaData;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.protocol.User;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The activity also owns the single WebView and its popup host, so everything that shows, hides or
 * rotates the web content goes through the methods below.
 */
public class MainActivity extends NativeActivity {
    /**
     * Default page loaded in onCreate and used as the fallback on reload; any link whose URL
     * starts with this prefix stays inside the WebView, and every other link opens in an external
     * app.
     */
    public static final String URL = "https://play.example/mobile";

    /**
     * Background callbacks (credential results, delayed rotation and reload checks, WebView
     * errors) post through this handler so their UI work runs on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads launchURL when it runs, not when it is created, so the field must be set before this
     * runnable is posted.
     */
    Runnable onLaunch = new Runnable() {
        public void run() {
            ReceiveLaunch(launchURL);
        }
    };

    /**
     * Forwards the current identity to native code, asks for notification permission on API 33 and
     * later, starts ad setup, and tags Sentry events with the same user. Request code 103 leads to
     * TryUpdateToken, either at once when the permission is already granted or later from
     * onRequestPermissionsResult.
     */
    Runnable onSetUserInfo = new Runnable() {
        public void run() {
            SetUserInfo(userId, username);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                checkPermission(Manifest.permission.POST_NOTIFICATIONS, 103);
            }
            // adsLoaded turns true only after the ads SDK finishes initializing, so repeated runs
            // before then call InitAd again; InitializeAdsSdk's own guard keeps the SDK from being
            // initialized twice.
            if (!adsLoaded) {
                InitAd();
            }
            User user = new User();
            user.setId(userId);
            user.setUsername(username);

            Sentry.setUser(user);
        }
    };

    Runnable onSignOut = new Runnable() {
        public void run() {
            SignOut();
        }
    };

    /**
     * Request code 102 selects the voice branch in both checkPermission and
     * onRequestPermissionsResult, which report back through VoicePermissionCallback.
     */
    Runnable onRequestVoicePermission = () -> checkPermission(Manifest.permission.RECORD_AUDIO, 102);

    /**
     * Passed to GetSignInWithGoogleOption.Builder when a sign-in request is built.
     */
    String GoogleClientID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    /**
     * The four native methods are bound to the library loaded in the static block; if that load
     * failed, any call to them throws UnsatisfiedLinkError.
     */
    public native void ReceiveLaunch(String url);

    public native void SetUserInfo(String userId, String username);

    public native void SignOut();

    public native void VoicePermissionCallback(int granted);

    /**
     * Builds a Sign in with Google credential request and runs it asynchronously against
     * myActivity, so it must run after onCreate has set that field. A Google ID token credential
     * passes its token to webInterface.SignIn; any other credential type is ignored without
     * feedback.
     */
    Runnable onInitGoogleLogin = new Runnable() {
        @Override
        public void run() {
            // Instantiate a Google sign-in request
            GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(GoogleClientID)

                    .build();

            // Create the Credential Manager request
            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build();

            // Use CredentialManager and handle the result
            CancellationSignal cancellationSignal = new CancellationSignal();
            // Credential results arrive on the activity's sign-in thread, not the UI thread, which
            // is why errors post their toast through mainHandler.
            credentialManager.getCredentialAsync(
                    myActivity,
                    request,
                    cancellationSignal,
                    signInThread,
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onResult(GetCredentialResponse result) {
                            Credential credential = result.getCredential();
                            // Only a CustomCredential whose type is the Google ID token type is
                            // unpacked; other results end here without calling the page.
                            if (credential instanceof CustomCredential) {
                                CustomCredential customCredential = (CustomCredential) credential;
                                if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                                        .equals(customCredential.getType())) {
                                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential
                                            .createFrom(customCredential.getData());

                                    webInterface.SignIn(googleIdTokenCredential.getIdToken());
                                }
                            }
                        }

                        @Override
                        public void onError(GetCredentialException e) {
                            String errorMessage = e.getMessage();
                            // The error callback runs on signInThread, and a Toast has to be shown
                            // from the main thread.
                            mainHandler.post(() -> {
                                Toast.makeText(MainActivity.this, "Failed Google sign-in. Error: " + errorMessage,
                                        Toast.LENGTH_SHORT).show();
                            });
                            Log.e("AllOut-Java", e.toString());
                        }
                    });
        }
    };

    /**
     * Set to this in onCreate; popups, the credential request and permission checks go through it,
     * so they must not run before onCreate.
     */
    MainActivity myActivity;
    /**
     * Rebuilt on every ShowWebView call; it holds the WebView only while the popup is shown.
     */
    AlwaysVisibleLayout layout;
    /**
     * Full-screen, focusable popup that hosts layout; it is dismissed on hide, on rotation and in
     * onDestroy.
     */
    PopupWindow popUp;

    /**
     * These three fields are filled in from outside and read by onLaunch, onSetUserInfo,
     * TryUpdateToken and PlayAd when those run.
     */
    public String launchURL;
    public String userId;
    public String username;

    /**
     * Created once in onCreate and reused; hiding and rotating move it out of layout instead of
     * destroying it, and only onDestroy destroys it.
     */
    WebView webView;
    public WebAppInterface webInterface;

    /**
     * A single worker thread, so token PATCH requests run one at a time in submission order.
     */
    public ExecutorService netThread = Executors.newSingleThreadExecutor();
    /**
     * Executor that Credential Manager uses to deliver sign-in results, which keeps them off the
     * main thread.
     */
    ExecutorService signInThread = Executors.newSingleThreadExecutor();

    static {
        // A load failure is only printed, so the activity still starts; native calls made
        // afterwards will throw.
        try {
            System.loadLibrary("AllOutClient");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("Failed to load native library: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * onKeyDown fills this queue on the UI thread and pollTextInput drains it; the concurrent
     * queue lets another thread poll it without locks.
     */
    public Queue<Integer> queueLastInputCharacter = new ConcurrentLinkedQueue<>();
    /**
     * Byte counts cached by QueryMemory; getTotalMemory returns the cached total, while
     * getAvailableMemory refreshes both values first.
     */
    public long availableMemory;
    public long totalMemory;
    /**
     * Updated by the global layout listener in onCreate instead of by IME callbacks.
     */
    public boolean keyboardShowing;
    /**
     * Share of the root view's height hidden below the visible frame, in the range 0 to 1,
     * recomputed on every layout pass.
     */
    public float keyboardHeight01;
    public BillingHandler billingHandler;

    /**
     * Posts the request to the main thread; the answer comes back through VoicePermissionCallback,
     * immediately if already granted or after the system dialog otherwise.
     */
    public void requestVoicePermission() {
        mainHandler.post(onRequestVoicePermission);
    }

    public int isKeyboardShowing() {
        return keyboardShowing ? 1 : 0;
    }

    public float getKeyboardHeight01() {
        return keyboardHeight01;
    }

    /**
     * Requests the soft keyboard for the decor view, then re-applies the immersive flags.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getWindow().getDecorView(), 0);
        hideNavigationBar();
    }

    /**
     * Uses the decor view's window token, so it closes whatever keyboard this window has open.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Masks the size bits of screenLayout: LARGE and XLARGE return 1, while SMALL, NORMAL and
     * UNDEFINED return 0. A 10-inch device reporting XLARGE gives 1; a typical phone reporting
     * NORMAL gives 0.
     */
    public int getDeviceType() {
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return 1; // tablet
        } else {
            return 0; // phone
        }
    }

    /**
     * Free bytes equal available blocks times block size, so 1,000,000 blocks of 4096 bytes give
     * 4,096,000,000. An invalid path or any other exception returns 0, which reads the same as a
     * full disk.
     */
    public long getFreeDiskSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            long availableBlocks = stat.getAvailableBlocksLong();
            long blockSize = stat.getBlockSizeLong();
            return availableBlocks * blockSize;
        } catch (Exception e) {
            return 0;
        }
    }

    public void captureSentryError(String message) {
        Sentry.captureMessage(message, SentryLevel.ERROR);
    }

    /**
     * Only the exact string "warn" maps to WARNING; every other level, including null
     * (Objects.equals accepts null), is recorded as INFO.
     */
    public void sentryAddBreadcrumb(String level, String type, String message) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(type);
        breadcrumb.setMessage(message);
        if (Objects.equals(level, "warn"))
            breadcrumb.setLevel(SentryLevel.WARNING);
        else
            breadcrumb.setLevel(SentryLevel.INFO);
        Sentry.addBreadcrumb(breadcrumb);
    }

    /**
     * Returns the value cached by the last QueryMemory call, which onCreate makes, without
     * querying again.
     */
    public long getTotalMemory() {
        return this.totalMemory;
    }

    public long getAvailableMemory() {
        QueryMemory();
        return this.availableMemory;
    }

    /**
     * Shrinks the caller's x, y, width, height array in place by the display cutout's safe insets;
     * the array needs at least four entries. Returns false and leaves it untouched while the decor
     * view has no root insets yet. Example: {0, 0, 1080, 2400} with insets left 0, top 80, right
     * 0, bottom 0 becomes {0, 0, 1080, 2320}. With no cutout, visibleFrame stays zero and the
     * array is unchanged, but the method still returns true.
     */
    public boolean getSafeAreaXYWH(float[] xywh) {
        Rect visibleFrame = new Rect();
        WindowInsets safeInsets = getWindow().getDecorView().getRootWindowInsets();
        if (safeInsets == null)
            return false;
        DisplayCutout displayCutout = safeInsets.getDisplayCutout();

        if (displayCutout != null) {
            visibleFrame.set(
                    displayCutout.getSafeInsetLeft(),
                    displayCutout.getSafeInsetTop(),
                    displayCutout.getSafeInsetRight(),
                    displayCutout.getSafeInsetBottom());
        }

        xywh[0] += visibleFrame.left;
        xywh[1] += visibleFrame.bottom;

        xywh[2] -= visibleFrame.left;
        xywh[2] -= visibleFrame.right;

        xywh[3] -= visibleFrame.bottom;
        xywh[3] -= visibleFrame.top;

        return true;
    }

    /**
     * Does nothing when the activity is finishing or destroyed; otherwise it runs on the UI thread
     * and compares the requested orientation, not the current one, with the target.
     */
    public void setScreenOrientation(boolean portrait) {
        Runnable r = () -> {
            try {
                Log.d("AllOut-Java", "Rotating to " + (portrait ? "portrait" : "landscape"));

                // Check if we're already in the desired orientation
                if (getRequestedOrientation() == (portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    Log.d("AllOut-Java", "Already in desired orientation, skipping rotation");
                    return;
                }

                if (webViewRunning) {
                    // The WebView must leave the old layout before the popup is dismissed, because
                    // ShowWebView adds it to a new layout and a view can have only one parent.
                    if (popUp != null && popUp.isShowing()) {
                        layout.removeView(webView);
                        popUp.dismiss();
                    }

                    // Set the orientation
                    setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // Add a delay to allow the rotation to complete
                    mainHandler.postDelayed(() -> {
                        if (!isFinishing() && !isDestroyed() && webViewRunning) {
                            webViewRunning = false;
                            ShowWebView();
                        }
                    }, 100);
                } else {

                    setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } catch (Exception e) {
                Log.e("AllOut-Java", "Error during screen rotation: " + e.getMessage());
                e.printStackTrace();
            }
        };

        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(r);
        } else {
            Log.d("AllOut-Java", "Activity is finishing or destroyed, skipping rotation");
        }
    }

    /**
     * Reflects the requested orientation, so an unspecified or sensor-driven orientation reports 0
     * even while the screen is held landscape.
     */
    public int isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /**
     * Returns 1 only between a successful load and the dismissal or failed show that clears
     * rewardedAd.
     */
    public int getAdsAvailable() {
        if (rewardedAd != null) {
            return 1;
        }
        return 0;
    }

    /**
     * userAdId becomes the server-side verification custom data in PlayAd; showing has to happen
     * on the UI thread.
     */
    public void showAd(String userAdId) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayAd(userAdId);
            }
        });
    }

    /**
     * Both rewarded and interstitial callbacks set this one flag, so it reports whether either
     * kind is on screen.
     */
    public int getIsAdShowing() {
        if (isAdShowing.get()) {
            return 1;
        }
        return 0;
    }

    public void showInterstitialAd() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerInterstitial();
            }
        });
    }

    /**
     * Returns 1 while a loaded interstitial is waiting; it drops back to 0 once the ad is
     * dismissed or fails to show, until the next load completes.
     */
    public int getIsInterstitialAdLoaded() {
        if (interstitialAd != null) {
            return 1;
        }
        return 0;
    }

    public void showAdsInspector() {
        Log.d("Allout-Java", "Showing ads inspector");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.openAdInspector(MainActivity.this, new OnAdInspectorClosedListener() {
                    @Override
                    public void onAdInspectorClosed(@Nullable AdInspectorError adInspectorError) {
                    }
                });
            }
        });
    }

    /**
     * Sticky immersive mode: a swipe shows the bars for a moment and they hide again without this
     * being called.
     */
    private void hideNavigationBar() {
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Display density factor, for example 1.0 at 160 dpi and 3.0 at 480 dpi.
     */
    public float getDpiScale() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * When no installed app handles the URL, the failure is only logged and the user sees nothing.
     */
    public void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("AllOut-Java", "No app can open " + url);
        }
    }

    public void startIAPFlow(String id) {
        billingHandler.RequestPurchase(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Tears down in reverse order of ShowWebView: the WebView is detached, the popup dismissed,
     * then the WebView destroyed, and any error popup is closed. webView is non-null here because
     * onCreate always creates it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popUp != null && popUp.isShowing()) {
            layout.removeView(webView);
            popUp.dismiss();
        }
        webView.destroy();
        webViewRunning = false;
        if (errorPopup != null && errorPopup.isShowing()) {
            errorPopup.dismiss();
        }
    }

    /**
     * Reads totalMem and availMem in bytes and logs the free amount with integer division by 1024
     * times 1024, so 3,221,225,472 bytes log as 3072mb.
     */
    public void QueryMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        totalMemory = memoryInfo.totalMem;
        availableMemory = memoryInfo.availMem;
        Log.d("AllOut-Java", "Memory available: " + availableMemory / 1048576 + "mb");
    }

    /**
     * Sends a PATCH to the user endpoint only when QueryToken reports a new FCM token. userId and
     * accessToken are read when the request runs on netThread, not when this method is called.
     */
    void TryUpdateToken() {
        QueryToken(() -> {

            netThread.submit(() -> {
                try {
                    URL url = new URL("https://api.play.example/users/" + userId);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("PATCH");
                    conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);

                    // Produces a body such as {"fcmToken":"abc","fcmTokenPlatform": "android"}
                    // from the cached token.
                    String jsonInputString = "{" +
                            "\"fcmToken\":\"" + curFcmToken + "\"," +
                            "\"fcmTokenPlatform\": \"android\"" +
                            "}";

                    Log.w("AllOut-Java", "jsonInputString: " + jsonInputString);

                    try (OutputStream os = conn.getOutputStream()) {
                        byte[] input = jsonInputString.getBytes(StandardCharsets.UTF_8);
                        os.write(input, 0, input.length);
                    }

                    // getInputStream sends the request and throws for error statuses of 400 and
                    // above, so those end in the catch below instead of being read here.
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                        StringBuilder response = new StringBuilder();
                        String responseLine = null;
                        while ((responseLine = br.readLine()) != null) {
                            response.append(responseLine.trim());
                        }
                        Log.w("AllOut-Java", "response: " + response);
                    }
                } catch (Exception ex) {
                    Log.e("AllOut-Java", "error during FCM Token operation: " + ex.getMessage());
                }
            });

        });

    }

    /**
     * The last FCM token passed on by QueryToken; it starts as null, so the first successful fetch
     * always counts as a change.
     */
    public String curFcmToken;
    public String accessToken;

    /**
     * Fetches the FCM token; a failed task is logged and the callback is skipped. curFcmToken is
     * updated before the callback runs, so a later call with the same token skips the callback
     * even if the earlier request did not succeed.
     */
    public void QueryToken(Runnable callback) {
        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("AllOut-Java", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d("AllOut-Java", token);

                        // Only report the token when it changed
                        if (!Objects.equals(curFcmToken, token)) {
                            curFcmToken = token;
                            callback.run();
                        }
                    }
                });
    }

    /**
     * Non-null only while a loaded ad has not yet been dismissed or failed to show; PlayAd,
     * getAdsAvailable and the full-screen callbacks all rely on this.
     */
    public RewardedAd rewardedAd;
    public InterstitialAd interstitialAd;
    public boolean adsLoaded;

    /**
     * A successful load tells the page through UpdateAd(true) and registers callbacks that clear
     * the reference and load the next ad. A failed load reports UpdateAd(false) and does not
     * retry.
     */
    public void LoadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("AllOut-Java", loadAdError.toString());
                        rewardedAd = null;
                        webInterface.UpdateAd(false);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        webInterface.UpdateAd(true);
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("AllOut-Java", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("AllOut-Java", "Ad dismissed fullscreen content.");
                                // Clearing the reference before reloading makes getAdsAvailable
                                // report 0 while the next ad loads, so the same ad is not shown
                                // twice.
                                rewardedAd = null;

                                // Reset the flag
                                isAdShowing.set(false);
                                LoadRewardedAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("AllOut-Java", "Ad failed to show fullscreen content.");
                                rewardedAd = null;

                                // Reset the flag since the ad failed to show
                                isAdShowing.set(false);
                                LoadRewardedAd();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("AllOut-Java", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("AllOut-Java", "Ad showed fullscreen content.");

                                // Ad is showing, set the flag to true
                                isAdShowing.set(true);
                            }
                        });

                        Log.d("AllOut-Java", "Ad was loaded.");
                    }
                });
    }

    /**
     * Same load, clear and reload cycle as the rewarded ad, but the page is never told about
     * interstitial availability, and a failed load is not retried.
     */
    public void LoadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("AllOut-Java", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("AllOut-Java", "Ad dismissed fullscreen content.");
                                interstitialAd = null;
                                isAdShowing.set(false);

                                LoadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("AllOut-Java", "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                                isAdShowing.set(false);
                                LoadInterstitialAd();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("AllOut-Java", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("AllOut-Java", "Ad showed fullscreen content.");
                                isAdShowing.set(true);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("AllOut-Java", "Interstitial failed to load");
                        Log.d("AllOut-Java", loadAdError.toString());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Checks consent with the User Messaging Platform. canRequestAds is checked once right away,
     * which covers consent stored in an earlier session, and again after any form closes;
     * InitializeAdsSdk ignores the second call. A failed consent update leaves only the immediate
     * check.
     */
    public void InitAd() {

        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(getApplicationContext());
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(

                                MainActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(@Nullable FormError loadAndShowError) {
                                        // Form is dismissed. The user may or may not have filled in the form.
                                        if (consentInformation.canRequestAds()) {
                                            InitializeAdsSdk();
                                        }
                                        // When privacy options are required, the options menu is
                                        // invalidated so it can be rebuilt.
                                        if (consentInformation
                                                .getPrivacyOptionsRequirementStatus() == PrivacyOptionsRequirementStatus.REQUIRED) {
                                            // Regenerate the options menu to include a privacy setting.

                                            invalidateOptionsMenu();
                                        }
                                    }
                                });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                    }
                });

        if (consentInformation.canRequestAds()) {
            InitializeAdsSdk();
        }
    }

    /**
     * getAndSet makes only the first caller, from any thread, get past the guard in
     * InitializeAdsSdk.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private final AtomicBoolean isAdsInitialized = new AtomicBoolean(false);
    /**
     * Runs once per activity instance. On a new thread it sets privacy values for the mediation
     * partners, then initializes MobileAds. The completion callback logs each adapter's status and
     * loads both ad types on the UI thread.
     */
    public void InitializeAdsSdk(){

        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        new Thread(() -> {
            // Hook up consent providers
            IronSource.setConsent(true);
            IronSource.setMetaData("do_not_sell", "true");
            AppLovinPrivacySettings.setHasUserConsent(true, this);
            AppLovinPrivacySettings.setDoNotSell(true, this);

            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            sdk.setConsentStatus(this, 1);
            sdk.setDoNotTrackStatus(this, false);
            MetaData metaData = new MetaData(this);
            metaData.set("gdpr.consent", true);
            metaData.set("privacy.consent", true);
            metaData.commit();

            // Now initialize the SDK
            MobileAds.initialize(this, initializationStatus -> {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // Run on UI thread once initialized
                runOnUiThread(() -> {
                    LoadRewardedAd();
                    LoadInterstitialAd();
                    isAdsInitialized.set(true);
                    adsLoaded = true;
                });
            });
        }).start();
    }

    /**
     * Attaches server-side verification data (userAdId as custom data plus userId) before showing.
     * The reward listener only logs, so nothing in this class grants a reward. With no loaded ad,
     * the call is only logged.
     */
    public void PlayAd(String userAdId) {
        if (rewardedAd != null) {
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData(userAdId)
                    .setUserId(userId)
                    .build();
            rewardedAd.setServerSideVerificationOptions(options);

            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("AllOut-Java", "The user earned the reward.");
                }
            });
        } else {
            Log.d("AllOut-Java", "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Shows over myActivity; when nothing is loaded the call is only logged, and no load is
     * triggered from here.
     */
    public void PlayerInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show(myActivity);
        } else {
            Log.d("AllOut-Java", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Order matters: asset extraction runs before super.onCreate, the window is configured next,
     * then the error view and WebView are built, the start URL is loaded, and billing connects
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        // The splash stays up until onPageFinished sees a page that is not about:blank or a data:
        // URL.
        splashScreen.setKeepOnScreenCondition(() -> !finishedLoading);

        // Start version check that copies assets from
        // libs.zip if the app has just been updated
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // Compared with the stored value; changing this number makes the next start extract
        // libs.zip again.
        int gameVersion = 137;

        // A fresh install reads the default 0, so the first launch extracts unless gameVersion
        // itself is 0.
        int currentVersion = pref.getInt("gameVersion", 0);

        if (currentVersion != gameVersion) {
            
            // Extraction runs before super.onCreate so the asset files are on disk before the
            // native side starts; the version is recorded only when the extraction succeeded, so a
            // failed one is retried at the next start.
            if (unzipAssets(this, getFilesDir().getAbsolutePath(), "libs.zip")) {

                // Store the latest version we have copied the asset files from
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("gameVersion", gameVersion);
                editor.apply();
            }
        }

        super.onCreate(savedInstanceState);

        myActivity = this;

        billingHandler = new BillingHandler(this);

        QueryMemory();

        final View rootView = getWindow().getDecorView();
        hideNavigationBar();

        // Configure status/navigation bars
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            // Ensure full-screen on pre Android 12
            WindowInsetsControllerCompat windowInsetsController =
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat
                    .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        }

        // Infers the keyboard from the visible frame. With a 2400 px root and a visible bottom of
        // 1500, keypadHeight is 900 and the ratio is 0.375, which is above 360 px (15%), so the
        // keyboard counts as showing. Bars alone, such as 2400 minus 2280 giving 120, stay below
        // the threshold.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootView.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;

            keyboardHeight01 = keypadHeight / (float) screenHeight;

            // use 15 % screen height to indicate keyboard is visible
            boolean keyboardNowShowing = keypadHeight > screenHeight * 0.15;

            // The popup layout is refreshed only when the showing state flips, not on every layout
            // pass.
            if (keyboardShowing != keyboardNowShowing) {
                keyboardShowing = keyboardNowShowing;

                // Update the layout when the keyboard is shown/hidden
                if (webViewRunning && layout != null) {
                    layout.updateLayoutParams();
                }
            }
        });

        // Use the integrated layout
        setContentView(R.layout.activity_main);

        // Set up error view from the integrated layout
        errorView = getLayoutInflater().inflate(R.layout.error_view, null);
        Button reloadButton = errorView.findViewById(R.id.reload_button);
        // The popup is hidden first, and the reload is posted so it runs after the click has
        // finished.
        reloadButton.setOnClickListener(v -> {
            hideErrorView();
            mainHandler.post(this::reloadWebViewWithFallback);
        });

        // Initialize WebView
        webView = new WebView(this) {
            @Override
            public boolean onCheckIsTextEditor() {
                return webViewRunning;
            }
        };

        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Exposed to page scripts as androidAppInterface; the same object also pushes ad, store
        // and sign-in updates into the page.
        webInterface = new WebAppInterface(this);

        // Add WebViewClient to handle page loading
        webView.setWebViewClient(new WebViewClient() {
            // Replaces the built-in error page with a plain dark page so nothing from the failed
            // load shows around the error popup.
            private static final String DARK_BLANK_PAGE = "<html><head><style>body{background-color:#1A1A1F;margin:0;padding:0;}</style></head><body></body></html>";

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links starting with URL stay in the WebView; everything else opens in an
                // external app, if one handles it, and the WebView does not navigate.
                if (url.startsWith(URL))
                    return false;
                openUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Placeholder pages are skipped, so a blank or error replacement never counts as
                // loaded and never becomes lastLoadedUrl.
                if (!url.equals("about:blank") && !url.startsWith("data:")) {
                    webInterface.UpdateStore();
                    mainHandler.post(() -> finishedLoading = true);
                    lastLoadedUrl = url;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures replace the page; failed subresources such as images
                // leave it as it is.
                if (request.isForMainFrame()) {
                    Log.e("AllOut-Java", "WebView error: " + error.getDescription());
                    // Load a blank page instead of staying on the error page
                    view.loadDataWithBaseURL(null, DARK_BLANK_PAGE, "text/html", "UTF-8", null);
                    mainHandler.post(() -> {
                        TextView errorMessage = errorView.findViewById(R.id.error_message);
                        TextView errorDescription = errorView.findViewById(R.id.error_description);

                        // Customize error message based on the error code
                        switch (error.getErrorCode()) {
                            // The ERROR_ constants are inherited from WebViewClient; codes not
                            // listed fall through to the generic connection message.
                            case ERROR_TIMEOUT:
                                errorMessage.setText(R.string.error_timeout);
                                errorDescription.setText(R.string.error_timeout_description);
                                break;
                            case ERROR_CONNECT:
                                errorMessage.setText(R.string.error_connection_failed);
                                errorDescription.setText(R.string.error_connection_failed_description);
                                break;
                            case ERROR_HOST_LOOKUP:
                                errorMessage.setText(R.string.error_no_internet);
                                errorDescription.setText(R.string.error_no_internet_description);
                                break;
                            case ERROR_TOO_MANY_REQUESTS:
                                errorMessage.setText(R.string.error_too_many_requests);
                                errorDescription.setText(R.string.error_too_many_requests_description);
                                break;
                            case ERROR_BAD_URL:
                                errorMessage.setText(R.string.error_bad_url);
                                errorDescription.setText(R.string.error_bad_url_description);
                                break;
                            case ERROR_UNSUPPORTED_SCHEME:
                                errorMessage.setText(R.string.error_unsupported_scheme);
                                errorDescription.setText(R.string.error_unsupported_scheme_description);
                                break;
                            case ERROR_FAILED_SSL_HANDSHAKE:
                                errorMessage.setText(R.string.error_ssl);
                                errorDescription.setText(R.string.error_ssl_description);
                                break;
                            default:
                                errorMessage.setText(R.string.error_connection);
                                errorDescription.setText(R.string.error_connection_description);
                                break;
                        }
                        showErrorView();
                    });
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                    WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    int statusCode = errorResponse.getStatusCode();
                    Log.e("AllOut-Java", "WebView HTTP error: " + statusCode);
                    // 403, 404 and every status of 500 or above replace the page; other 4xx codes
                    // such as 401 leave the server's page visible. A 502 selects the
                    // service-unavailable text, while a 501 falls to the default.
                    if (statusCode >= 500 || statusCode == 404 || statusCode == 403) {
                        // Load a blank page instead of staying on the error page
                        view.loadDataWithBaseURL(null, DARK_BLANK_PAGE, "text/html", "UTF-8", null);
                        mainHandler.post(() -> {
                            TextView errorMessage = errorView.findViewById(R.id.error_message);
                            TextView errorDescription = errorView.findViewById(R.id.error_description);

                            // Customize error message based on the status code
                            switch (statusCode) {
                                case 403:
                                    errorMessage.setText(R.string.error_403);
                                    errorDescription.setText(R.string.error_403_description);
                                    break;
                                case 404:
                                    errorMessage.setText(R.string.error_404);
                                    errorDescription.setText(R.string.error_404_description);
                                    break;
                                case 500:
                                    errorMessage.setText(R.string.error_500);
                                    errorDescription.setText(R.string.error_500_description);
                                    break;
                                case 502:
                                case 503:
                                case 504:
                                    errorMessage.setText(R.string.error_service_unavailable);
                                    errorDescription.setText(R.string.error_service_unavailable_description);
                                    break;
                                default:
                                    errorMessage.setText(R.string.error_connection);
                                    errorDescription.setText(R.string.error_connection_description);
                                    break;
                            }
                            showErrorView();
                        });
                    }
                }
            }
        });

        webView.addJavascriptInterface(webInterface, "androidAppInterface");

        // Load the URL
        webView.loadUrl(URL);

        // Runs last, once billingHandler and the WebView interface both exist.
        billingHandler.AttemptBillingConnection(billingHandler.queryProducts);
    }

    /**
     * Reloads lastLoadedUrl when it is a real page other than URL; otherwise, including when it is
     * null, it loads URL. isShowingError is reset first, so the 2-second check only reacts to an
     * error raised by this reload, and in that case it loads URL once more.
     */
    private void reloadWebViewWithFallback() {
        if (webView != null) {
            Log.d("AllOut-Java", "Attempting to reload WebView. Last URL: " + (lastLoadedUrl != null ? lastLoadedUrl : "null"));
            
            // Reset error state
            isShowingError = false;
            
            // Stop any ongoing loads
            webView.stopLoading();
            
            // Load the last URL or the default URL
            if (lastLoadedUrl != null && 
                !lastLoadedUrl.equals("about:blank") && 
                !lastLoadedUrl.startsWith("data:") &&
                !lastLoadedUrl.equals(URL)) {
                Log.d("AllOut-Java", "Reloading last URL: " + lastLoadedUrl);
                webView.loadUrl(lastLoadedUrl);
            } else {
                Log.d("AllOut-Java", "Loading default URL: " + URL);
                webView.loadUrl(URL);
            }
            
            // If we're still showing an error after a short delay, try the default URL
            mainHandler.postDelayed(() -> {
                if (isShowingError) {
                    Log.d("AllOut-Java", "Page still showing error after timeout, trying default URL");
                    webView.loadUrl(URL);
                }
            }, 2000); // 2 second timeout
        }
    }

    PopupWindow errorPopup;
    View errorView;

    /**
     * Guards ShowWebView against running twice and tells key handling, the layout listener and
     * onCheckIsTextEditor whether the WebView is up.
     */
    boolean webViewRunning = false;

    /**
     * The flag is set before posting, so repeated calls made before the UI thread runs are
     * ignored. Each show builds a new layout and focusable popup around the existing WebView,
     * which must have no parent at this point. onResume is then called directly.
     */
    public void ShowWebView() {
        Log.d("AllOut-Java", "Showing WebView");
        if (webViewRunning)
            return;

        webViewRunning = true;
        runOnUiThread(() -> {

            hideErrorView();

            layout = new AlwaysVisibleLayout(myActivity);

            // Add WebView to the layout with full stretch
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            layout.addView(webView, layoutParams);

            // Create popup window with FOCUSABLE flag
            popUp = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            popUp.setClippingEnabled(false);

            popUp.setOutsideTouchable(false);

            // Show the popup window - check if activity is still valid
            if (myActivity != null && !myActivity.isFinishing() && !myActivity.isDestroyed()) {
                // The popup is only attached to a live activity, but the WebView still takes focus
                // below either way.
                popUp.showAtLocation(myActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

                // Request focus for the main window
                myActivity.getWindow().getDecorView().setFocusable(true);
                myActivity.getWindow().getDecorView().requestFocus();
            }

            // Request focus for the WebView
            webView.setFocusable(true);
            webView.requestFocus();
            webView.requestFocusFromTouch();

            onResume();
        });
    }

    /**
     * Copies every entry of a zipped asset into targetLocation and returns true only when the
     * whole archive was read. Any IOException, including a missing parent folder for a file entry,
     * stops at that point, leaves earlier files in place, and returns false.
     */
    static boolean unzipAssets(Context context, String targetLocation, String assetName) {
        AssetManager assetManager = context.getAssets();

        try (InputStream is = assetManager.open(assetName);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is))) {
            ZipEntry ze;
            byte[] buffer = new byte[4096];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();

                // The destination path is built by joining targetLocation and the entry name as
                // URI path segments and reading the path back.
                Uri.Builder pb = new Uri.Builder();
                pb.scheme("file");
                pb.appendPath(targetLocation);
                pb.appendPath(filename);
                String path = pb.build().getPath();

                if (ze.isDirectory()) {
                    new File(path).mkdirs();
                    continue;
                }

                Log.i("AllOut-Java", "Extracting asset to " + path);
                // Each file entry is streamed in 4096-byte chunks until read returns -1, which
                // marks the end of that entry.
                try (FileOutputStream fout = new FileOutputStream(path)) {
                    while ((count = zis.read(buffer)) != -1) fout.write(buffer, 0, count);
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.e("AllOut-Java", Objects.requireNonNull(e.getLocalizedMessage()));
            return false;
        }
    }

    /**
     * When the permission is already granted the effect happens right away: 102 reports
     * PERMISSION_GRANTED (0) to native code and 103 starts a token update. Any other code does
     * nothing when granted.
     */
    public void checkPermission(String toCheck, int requestCode) {
        if (myActivity.checkSelfPermission(toCheck) == PackageManager.PERMISSION_DENIED) {
            myActivity.requestPermissions(new String[]{toCheck}, requestCode);
        } else {
            if (requestCode == 102) { // Voice
                VoicePermissionCallback(PackageManager.PERMISSION_GRANTED);
            } else if (requestCode == 103) { // Notifications
                TryUpdateToken();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as happens when the request is interrupted, returns without
        // calling anything, so the native side gets no voice answer in that case.
        if (grantResults.length == 0) return;

        if (requestCode == 102) {
            // Passes the raw result, 0 for granted and -1 for denied.
            VoicePermissionCallback(grantResults[0]);
        } else if (requestCode == 103) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TryUpdateToken();
            }
        }
    }

    /**
     * Clears only the in-memory cache because false is passed, detaches and dismisses the popup,
     * and refreshes the cached memory figures afterwards.
     */
    public void HideWebView() {
        runOnUiThread(() -> {
            Log.d("AllOut-Java", "Hiding WebView");
            webView.clearCache(false);
            webViewRunning = false;
            if (popUp != null && popUp.isShowing()) {
                layout.removeView(webView);
                popUp.dismiss();
            }

            hideErrorView();
            QueryMemory();
        });
    }

    /**
     * Left empty so the back key never finishes the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Takes the character with the current meta state, so Shift plus a gives 65 ('A'); it
            // falls back to the character without modifiers, then to the display label. A key with
            // none of these queues nothing, which keeps 0 out of the queue.
            int unicodeChar = event.getUnicodeChar(event.getMetaState());
            if (unicodeChar != 0)
                queueLastInputCharacter.offer(unicodeChar);
            else {
                // Android doesn't seem to put the character for function keys in getUnicodeChar?
                unicodeChar = event.getUnicodeChar();
                if (unicodeChar != 0)
                    queueLastInputCharacter.offer(unicodeChar);
                else if (event.getDisplayLabel() != 0) {
                    queueLastInputCharacter.offer((int) event.getDisplayLabel());
                }
            }

            // Returning true consumes the key while the WebView is hidden; while it is shown,
            // false lets the key through, although the character is still queued.
            return !webViewRunning;
        }

        return false;
    }

    /**
     * Returns one queued character per call in arrival order, and 0 once the queue is empty, so
     * callers loop until they get 0.
     */
    public int pollTextInput() {
        Integer queuedInput = queueLastInputCharacter.poll();
        if (queuedInput != null)
            return queuedInput;

        return 0;
    }

    public void reloadWebView() {
        if (webView != null) {
            // The reload goes through the UI thread because WebView calls and popups must run
            // there.
            runOnUiThread(() -> {
                Log.d("AllOut-Java", "reloadWebView called");
                hideErrorView();
                reloadWebViewWithFallback();
            });
        }
    }

    /**
     * Reuses the popup only while it is already showing; otherwise it builds a new one.
     * isShowingError is set even when the activity is finishing and nothing is shown.
     */
    private void showErrorView() {
        if (errorPopup != null && errorPopup.isShowing()) {
            return; // Don't try to show the error view if it's already showing
        }
        
        isShowingError = true;
        errorPopup = new PopupWindow(errorView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        errorPopup.setClippingEnabled(false);
        errorPopup.setOutsideTouchable(false);
        if (myActivity != null && !myActivity.isFinishing() && !myActivity.isDestroyed()) {
            errorPopup.showAtLocation(myActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void hideErrorView() {
        if (errorPopup != null && errorPopup.isShowing()) {
            errorPopup.dismiss();
        }
        // Cleared even when no popup was showing, which the 2-second check in
        // reloadWebViewWithFallback depends on.
        isShowingError = false;
    }

    /**
     * Written on the main thread, through mainHandler, and read by the splash screen's
     * keep-on-screen condition.
     */
    public boolean finishedLoading = false;
    String lastLoadedUrl;

    public CredentialManager credentialManager;

    {
        // Instance initializer that runs during construction, before onCreate, creating the
        // manager with the activity as its context.
        credentialManager = CredentialManager.create(this);
    }

    /**
     * One flag for both ad types, set and cleared in their full-screen callbacks; the atomic type
     * gives readers on other threads the latest value.
     */
    private final AtomicBoolean isAdShowing = new AtomicBoolean(false);
    /**
     * True from showErrorView until hideErrorView or a reload resets it.
     */
    boolean isShowingError = false;
}
