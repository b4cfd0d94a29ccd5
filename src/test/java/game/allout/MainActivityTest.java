/*
 * Drives MainActivity through Robolectric, one scenario per test: asset extraction and the splash,
 * the popup and keyboard sizing, error pages, outside links, the page bridge, sign-in, ads,
 * billing, permissions, keys, device facts and Sentry. Each test builds a fresh activity with
 * start and runs posted work with idle, or with await when a background thread is involved. Test
 * data enters the billing client and credential manager through placeProducts, placePurchase and
 * placeCredential, which clearServices resets. The page side is read through the web view's
 * shadow: the registered interface and the last evaluated script.
 */
package game.allout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.credentials.CredentialManager;
import androidx.credentials.CustomCredential;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import io.sentry.Breadcrumb;
import io.sentry.NoOpTransportFactory;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Filled by initSentry's callbacks in capture order; they stay empty in tests that never call
     * initSentry.
     */
    private final List<SentryEvent> sentryEvents = new ArrayList<>();
    private final List<Breadcrumb> breadcrumbs = new ArrayList<>();

    /**
     * Runs after each test so that placed products, a placed purchase, a placed credential and an
     * open Sentry client do not carry into the next test.
     */
    @After
    public void clearServices() {
        BillingClient.placeProducts();
        BillingClient.placePurchase(null);
        CredentialManager.placeCredential(null);
        Sentry.close();
    }

    @Test
    public void startExtractsAssetsLoadsPageAndKeepsSplashUntilLoaded() throws Exception {
        // This product is what the start's product query finds, so it shows up in UpdateStore's
        // argument.
        BillingClient.placeProducts(new ProductDetails("YOUR_PRODUCT_ID_1", "$0.99"));
        MainActivity activity = start();

        // start returns only after the main looper has idled, so the extraction and the stored
        // version are already in place.
        assertTrue(new File(activity.getFilesDir(), "data/readme.txt").isFile());
        assertEquals(137, PreferenceManager.getDefaultSharedPreferences(activity).getInt("gameVersion", 0));
        ShadowWebView page = shadowOf(activity.webView);
        assertEquals(MainActivity.URL, page.getLastLoadedUrl());
        assertSame(activity.webInterface, page.getJavascriptInterface("androidAppInterface"));
        // UpdateStore was the last page call; the first entry of its array is the placed product.
        JSONObject product = new JSONArray(pageCall(activity, "UpdateStore")).getJSONObject(0);
        assertEquals("YOUR_PRODUCT_ID_1", product.getString("id"));
        assertEquals("$0.99", product.getString("price"));

        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // dispatchOnPreDraw returns true when a listener cancels the draw; the splash listener
        // cancels while its condition holds, which here is before the page has finished.
        assertTrue("the splash holds the first draw", observer.dispatchOnPreDraw());
        // Finishing the main URL turns the splash condition false; the listener then removes
        // itself, so the next dispatch reports no cancel.
        page.getWebViewClient().onPageFinished(activity.webView, MainActivity.URL);
        idle();
        assertFalse(observer.dispatchOnPreDraw());
    }

    @Test
    public void secondStartOfTheSameVersionExtractsNothing() {
        // The first start extracts the files and stores the version; deleting one extracted file
        // makes any second extraction visible.
        File extracted = new File(start().getFilesDir(), "data/readme.txt");
        assertTrue(extracted.delete());
        start();
        // The file is not recreated, so the second start with the same stored version skipped
        // extraction.
        assertFalse(extracted.exists());
    }

    @Test
    public void webViewShowsRotatesHidesAndStaysAboveKeyboard() {
        MainActivity activity = start();
        activity.ShowWebView();
        idle();
        // ShowWebView's work is posted, hence the idle before checking the popup and the web
        // view's parent.
        assertTrue(activity.popUp.isShowing());
        assertSame(activity.layout, activity.webView.getParent());

        // The host's WebView measures itself as empty, so the layout that it fills is measured.
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        // With the keyboard over 40% of the screen, the layout's bottom moves to 60% of it; e.g. a
        // screen 800 px tall gives round(480.0) = 480.
        activity.keyboardShowing = true;
        activity.keyboardHeight01 = 0.4f;
        activity.layout.updateLayoutParams();
        idle();
        assertEquals(Math.round(screenHeight * 0.6f), bottomOnScreen(activity.layout));
        // With the keyboard hidden, the height returns to MATCH_PARENT, so the bottom is the full
        // screen height.
        activity.keyboardShowing = false;
        activity.layout.updateLayoutParams();
        idle();
        assertEquals(screenHeight, bottomOnScreen(activity.layout));

        // Switching to landscape hides the popup at once and shows it again within 100 ms of
        // looper time.
        activity.setScreenOrientation(false);
        assertEquals(1, activity.isLandscape());
        assertFalse(activity.popUp.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.popUp.isShowing());

        // HideWebView detaches the web view from the layout as well as dismissing the popup.
        activity.HideWebView();
        idle();
        assertFalse(activity.popUp.isShowing());
        assertNull(activity.webView.getParent());
    }

    @Test
    public void mainFrameErrorShowsErrorViewWhoseReloadFallsBackToUrl() {
        MainActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // The finished lobby URL becomes the page that reload returns to.
        client.onPageFinished(activity.webView, MainActivity.URL + "/lobby");
        // A main-frame host-lookup failure shows the no-internet texts and replaces the page with
        // data loaded without a base URL.
        client.onReceivedError(activity.webView, request(true), error(WebViewClient.ERROR_HOST_LOOKUP));
        idle();
        assertTrue(activity.errorPopup.isShowing());
        assertEquals(activity.getString(R.string.error_no_internet), text(activity, R.id.error_message));
        assertEquals(activity.getString(R.string.error_no_internet_description), text(activity, R.id.error_description));
        assertNull(shadowOf(activity.webView).getLastLoadDataWithBaseURL().baseUrl);

        // Reload dismisses the error view and loads the last finished URL, not the base URL.
        activity.errorView.findViewById(R.id.reload_button).performClick();
        idle();
        assertFalse(activity.errorPopup.isShowing());
        assertEquals(MainActivity.URL + "/lobby", shadowOf(activity.webView).getLastLoadedUrl());

        // No page has finished since the reload, so two seconds after this error the web view has
        // loaded MainActivity.URL.
        client.onReceivedError(activity.webView, request(true), error(WebViewClient.ERROR_TIMEOUT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.URL, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void errorViewMessagesFollowErrorCodesAndHttpStatuses() {
        MainActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Each row pairs an error code with the message expected for it; ERROR_UNKNOWN gets the
        // generic connection message.
        int[][] codes = {
                {WebViewClient.ERROR_TIMEOUT, R.string.error_timeout},
                {WebViewClient.ERROR_CONNECT, R.string.error_connection_failed},
                {WebViewClient.ERROR_HOST_LOOKUP, R.string.error_no_internet},
                {WebViewClient.ERROR_TOO_MANY_REQUESTS, R.string.error_too_many_requests},
                {WebViewClient.ERROR_BAD_URL, R.string.error_bad_url},
                {WebViewClient.ERROR_UNSUPPORTED_SCHEME, R.string.error_unsupported_scheme},
                {WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, R.string.error_ssl},
                {WebViewClient.ERROR_UNKNOWN, R.string.error_connection}};
        // assertErrorView dismisses after each check, so every row starts with no error showing.
        for (int[] code : codes) {
            client.onReceivedError(activity.webView, request(true), error(code[0]));
            assertErrorView(activity, code[1]);
        }
        // HTTP statuses map the same way; 501 gets the generic connection message.
        int[][] statuses = {
                {403, R.string.error_403},
                {404, R.string.error_404},
                {500, R.string.error_500},
                {503, R.string.error_service_unavailable},
                {501, R.string.error_connection}};
        for (int[] status : statuses) {
            client.onReceivedHttpError(activity.webView, request(true), response(status[0]));
            assertErrorView(activity, status[1]);
        }

        // A main-frame 401 and any sub-frame failure, here a 404 and a timeout, leave the error
        // view hidden.
        client.onReceivedHttpError(activity.webView, request(true), response(401));
        client.onReceivedHttpError(activity.webView, request(false), response(404));
        client.onReceivedError(activity.webView, request(false), error(WebViewClient.ERROR_TIMEOUT));
        idle();
        assertFalse(activity.errorPopup.isShowing());
    }

    @Test
    public void linksOutsideUrlOpenOutside() {
        MainActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A link under MainActivity.URL stays in the web view: false lets it load there, and no
        // activity starts.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, MainActivity.URL + "/store"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any other link is taken over (true) and handed to an ACTION_VIEW intent with the same
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://help.example/faq"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://help.example/faq"), opened.getData());

        activity.openUrl("https://help.example/terms");
        assertEquals(Uri.parse("https://help.example/terms"), shadowOf(activity).getNextStartedActivity().getData());

        // No installed app handles the scheme: the link is dropped instead of crashing the app.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, an intent that no activity resolves cannot start; the call
        // still returns true and nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "unhandled-scheme:page"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageCallsReachEngineSentryAndGameServer() throws Exception {
        initSentry();
        MainActivity activity = start();
        WebAppInterface page = pageInterface(activity);
        // These calls arrive as if from the page; idle runs the runnables they post, and the
        // engine log records each call in order.
        page.Launch(MainActivity.URL + "/game/42");
        page.SetUserInfo("user-1", "Ann", "access-1");
        page.SignOut();
        idle();
        assertEquals(List.of("ReceiveLaunch " + MainActivity.URL + "/game/42", "SetUserInfo user-1 Ann", "SignOut"),
                engineLog());

        // The user given to SetUserInfo is attached to later Sentry events.
        activity.captureSentryError("after sign-in");
        assertEquals("user-1", sentryEvents.get(0).getUser().getId());
        assertEquals("Ann", sentryEvents.get(0).getUser().getUsername());

        // The start asked for the notification permission; a grant answered with request code 103
        // makes the activity fetch an FCM token.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(activity.curFcmToken);
        // Waits for a no-op task on netThread before reading the log, which gives the token
        // request time to run there.
        activity.netThread.submit(() -> { }).get();
        assertTrue(appLog().contains("error during FCM Token operation: Invalid HTTP method: PATCH"));

        // No credential is placed, so sign-in fails off the main thread and shows a toast, hence
        // await instead of a single idle.
        page.InitGoogleLogin();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed Google sign-in. Error: No credentials available: this device has no account",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInHandsOnlyGoogleIdTokensToThePage() throws Exception {
        MainActivity activity = start();
        // Kept so the test can show that the passkey credential leads to no new page call.
        String lastPageCall = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // A custom credential of another type is neither passed to the page nor reported with a
        // toast.
        CredentialManager.placeCredential(new CustomCredential("com.example.PASSKEY", new Bundle()));
        pageInterface(activity).InitGoogleLogin();
        idle();
        // The credential request finishes off the main thread; the sleep between the idles lets
        // its result be posted before the check.
        Thread.sleep(200);
        idle();
        assertEquals(lastPageCall, shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertNull(ShadowToast.getLatestToast());

        Bundle data = new Bundle();
        data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, "id-token-1");
        CredentialManager.placeCredential(
                new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data));
        // The token of a Google ID token credential reaches the page's SignIn as a quoted JS
        // string.
        pageInterface(activity).InitGoogleLogin();
        await(() -> "SignIn(\"id-token-1\")".equals(shadowOf(activity.webView).getLastEvaluatedJavascript()));
    }

    @Test
    public void adsLoadAfterUserInfoShowAndReload() throws Exception {
        MainActivity activity = start();
        // Ads start loading only after user info arrives; both kinds load on background callbacks,
        // so await polls until both flags are 1.
        pageInterface(activity).SetUserInfo("user-1", "Ann", "access-1");
        await(() -> activity.getAdsAvailable() == 1 && activity.getIsInterstitialAdLoaded() == 1);
        assertEquals("UpdateAd(true)", shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertTrue(activity.adsLoaded);

        RewardedAd rewarded = activity.rewardedAd;
        // The ad counts as showing at once; the posted dismissal clears that flag, and a new
        // rewarded ad instance takes its place.
        activity.showAd("reward-7");
        assertEquals(1, activity.getIsAdShowing());
        idle();
        assertEquals(0, activity.getIsAdShowing());
        assertNotNull(activity.rewardedAd);
        assertNotSame(rewarded, activity.rewardedAd);

        InterstitialAd interstitial = activity.interstitialAd;
        // The interstitial goes through the same cycle and is also replaced by a new instance.
        activity.showInterstitialAd();
        assertEquals(1, activity.getIsAdShowing());
        idle();
        assertEquals(0, activity.getIsAdShowing());
        assertNotNull(activity.interstitialAd);
        assertNotSame(interstitial, activity.interstitialAd);
    }

    @Test
    public void purchaseReachesThePageOnlyWhenPaid() throws Exception {
        BillingClient.placeProducts(new ProductDetails("YOUR_PRODUCT_ID_1", "$0.99"));
        MainActivity activity = start();
        // With no purchase placed, the flow ends as a user cancel, which is only logged.
        activity.startIAPFlow("YOUR_PRODUCT_ID_1");
        idle();
        assertTrue(appLog().contains("Purchase cancelled by the user"));

        // A placed PURCHASED purchase reaches the page as PurchaseCompleted with its product id
        // and token.
        BillingClient.placePurchase(new Purchase("YOUR_PRODUCT_ID_1", "purchase-token-1", Purchase.PurchaseState.PURCHASED));
        activity.startIAPFlow("YOUR_PRODUCT_ID_1");
        idle();
        JSONObject purchase = new JSONObject(pageCall(activity, "PurchaseCompleted"));
        assertEquals("YOUR_PRODUCT_ID_1", purchase.getString("productId"));
        assertEquals("purchase-token-1", purchase.getString("purchaseToken"));
    }

    @Test
    public void voicePermissionReachesTheEngine() {
        MainActivity activity = start();
        // Without the permission a request is made; a denial answered with code 102 reports -1 to
        // the engine.
        activity.requestVoicePermission();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        // Once the permission is granted, a new request reports 0 without any permission result,
        // so the engine log holds -1 and then 0.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.requestVoicePermission();
        idle();
        assertEquals(List.of("VoicePermissionCallback -1", "VoicePermissionCallback 0"), engineLog());
    }

    @Test
    public void typedKeysComeOutOfPollTextInputOnceEachInOrder() {
        MainActivity activity = start();
        // Each key press is consumed (true) and queued as its character.
        for (int keyCode : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_B}) {
            assertTrue(activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        }
        assertEquals('a', activity.pollTextInput());
        assertEquals(' ', activity.pollTextInput());
        assertEquals('b', activity.pollTextInput());
        // An empty queue returns 0, so each character comes out once, in typing order.
        assertEquals(0, activity.pollTextInput());
    }

    @Test
    public void deviceFactsAndSafeArea() {
        MainActivity activity = start();
        // The host's window reports no display cutout, so the window's insets are given one.
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets",
                new WindowInsets.Builder().setDisplayCutout(
                        new DisplayCutout(Insets.of(10, 80, 20, 30), null, null, null, null)).build());
        // For a 1080x2400 screen with cutout insets of left 10, top 80, right 20 and bottom 30: x
        // = 10, width = 1080 - 10 - 20 = 1050, height = 2400 - 80 - 30 = 2290, and y is 30, the
        // bottom inset.
        float[] xywh = {0, 0, 1080, 2400};
        assertTrue(activity.getSafeAreaXYWH(xywh));
        assertArrayEquals(new float[]{10, 30, 1050, 2290}, xywh, 0f);

        // A normal-size screen is type 0; with the +large qualifier a new activity reports 1.
        assertEquals(0, activity.getDeviceType());
        // Registered as 100 total, 50 free and 25 available blocks; the result is the available
        // blocks times the block size, not the free ones.
        ShadowStatFs.registerStats("/data/game", 100, 50, 25);
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, activity.getFreeDiskSpace("/data/game"));
        RuntimeEnvironment.setQualifiers("+large");
        assertEquals(1, start().getDeviceType());
    }

    @Test
    public void sentryGetsErrorsAndBreadcrumbsWithTheirLevels() {
        initSentry();
        MainActivity activity = start();
        activity.captureSentryError("engine failed");
        activity.sentryAddBreadcrumb("warn", "net", "slow");
        activity.sentryAddBreadcrumb("error", "ui", "tap");

        // The message keeps its text at ERROR level; the warn breadcrumb keeps its category and
        // message and is given WARNING.
        assertEquals("engine failed", sentryEvents.get(0).getMessage().getFormatted());
        assertEquals(SentryLevel.ERROR, sentryEvents.get(0).getLevel());
        assertEquals("net", breadcrumbs.get(0).getCategory());
        assertEquals("slow", breadcrumbs.get(0).getMessage());
        assertEquals(SentryLevel.WARNING, breadcrumbs.get(0).getLevel());
        assertEquals(SentryLevel.INFO, breadcrumbs.get(1).getLevel());
    }

    /**
     * setup takes the activity through create, start, resume and visible; the idle then runs the
     * work those steps posted.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, with a short bound, for a background thread's result to reach the main looper. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times, 10 ms apart, about two seconds in all, idling the main looper
        // each time so that posted results run; the final assert fails if the condition never
        // held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static WebAppInterface pageInterface(MainActivity activity) {
        return (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("androidAppInterface");
    }

    /** The argument of the page's function that was called last, which must be the one named. */
    private static String pageCall(MainActivity activity, String function) {
        String call = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // E.g. UpdateStore([...]) gives [...]; a call to any other function fails with the whole
        // call as the message.
        assertTrue(call, call.startsWith(function + "(") && call.endsWith(")"));
        return call.substring(function.length() + 1, call.length() - 1);
    }

    private static List<String> engineLog() {
        // Messages logged under the AllOutClient tag, in the order they were logged.
        return ShadowLog.getLogsForTag("AllOutClient").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static List<String> appLog() {
        return ShadowLog.getLogsForTag("AllOut-Java").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Captures instead of sending: beforeSend records each event and returns null so it is
     * dropped, the NoOp transport sends nothing, and beforeBreadcrumb records each breadcrumb and
     * keeps it.
     */
    private void initSentry() {
        Sentry.init(options -> {
            options.setDsn("https://key@localhost/1");
            options.setTransportFactory(NoOpTransportFactory.getInstance());
            options.setBeforeSend((event, hint) -> {
                sentryEvents.add(event);
                return null;
            });
            options.setBeforeBreadcrumb((breadcrumb, hint) -> {
                breadcrumbs.add(breadcrumb);
                return breadcrumb;
            });
        });
    }

    private static int bottomOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Top edge on screen plus height, which gives the view's bottom in screen pixels.
        return location[1] + view.getHeight();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.errorView.findViewById(id)).getText().toString();
    }

    private static void assertErrorView(MainActivity activity, int message) {
        idle();
        assertTrue(activity.errorPopup.isShowing());
        assertEquals(activity.getString(message), text(activity, R.id.error_message));
        // Dismissed so the next case starts hidden and its own show can be seen.
        activity.errorPopup.dismiss();
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // Every method of the proxy returns mainFrame, so isForMainFrame returns the value passed;
        // only methods that return a boolean can be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    private static WebResourceError error(int code) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "error " + code;
            }
        };
    }

    private static WebResourceResponse response(int status) {
        // A response with the given status and a matching reason phrase, with no headers and no
        // body.
        return new WebResourceResponse("text/html", "utf-8", status, "HTTP " + status, null, null);
    }
}
