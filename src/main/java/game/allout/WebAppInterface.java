/*
 * Bridges the page's script and the activity in both directions. Methods marked
 * JavascriptInterface store their arguments in the activity's fields and then post the matching
 * runnable to its main handler, so the runnable runs after the fields are set. The other methods
 * build a JSON argument and run a page function through callPage.
 */
package game.allout;

import android.webkit.JavascriptInterface;

import com.android.billingclient.api.ProductDetails;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The page's androidAppInterface. The page's calls arrive on a background thread and are posted
 * to the activity; the calls back run the page's function of the same name on the UI thread.
 */
public class WebAppInterface {
    MainActivity activity;

    public WebAppInterface(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void Launch(String url) {
        // The field is written before the post, so code reading it in onLaunch sees this url; a
        // second Launch before that runs overwrites it.
        activity.launchURL = url;
        activity.mainHandler.post(activity.onLaunch);
    }

    @JavascriptInterface
    public void SetUserInfo(String userId, String username, String accessToken) {
        activity.userId = userId;
        activity.username = username;
        activity.accessToken = accessToken;
        activity.mainHandler.post(activity.onSetUserInfo);
    }

    @JavascriptInterface
    public void SignOut() {
        activity.mainHandler.post(activity.onSignOut);
    }

    @JavascriptInterface
    public void InitGoogleLogin() {
        activity.mainHandler.post(activity.onInitGoogleLogin);
    }

    public void SignIn(String idToken) {
        // quote makes the token a JS string literal with quotes and escapes, e.g. id-token-1
        // becomes "id-token-1".
        callPage("SignIn", JSONObject.quote(idToken));
    }

    public void UpdateAd(boolean available) {
        callPage("UpdateAd", String.valueOf(available));
    }

    public void UpdateStore() {
        JSONArray products = new JSONArray();
        // Follows the order of the billing products map; each entry holds the id and the store's
        // formatted price text.
        for (ProductDetails details : activity.billingHandler.products.values()) {
            products.put(new JSONObject(Map.of(
                    "id", details.getProductId(),
                    "price", details.getOneTimePurchaseOfferDetails().getFormattedPrice())));
        }
        callPage("UpdateStore", products.toString());
    }

    public void PurchaseCompleted(String productId, String purchaseToken) {
        callPage("PurchaseCompleted",
                new JSONObject(Map.of("productId", productId, "purchaseToken", purchaseToken)).toString());
    }

    private void callPage(String function, String jsonArgument) {
        // evaluateJavascript runs on the UI thread and its result is ignored; the argument is
        // inserted as it is, so it must already be a valid script value.
        activity.runOnUiThread(() -> activity.webView.evaluateJavascript(function + "(" + jsonArgument + ")", null));
    }
}
