/*
 * Wraps a Play Billing client for one-time products: the constructor builds the client with a
 * listener that forwards paid purchases to the page, AttemptBillingConnection connects on demand
 * before a piece of work runs, queryProducts fills the products map, and RequestPurchase opens the
 * purchase screen for a product found there. The products map is shared state: the query writes
 * it, and RequestPurchase and the page's store read it, so a purchase can only start for a product
 * that a successful query has already returned.
 */
package game.allout;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app purchases through Play Billing. Purchases go to the page, whose server verifies them;
 * nothing is granted here.
 */
public class BillingHandler {
    /**
     * Every id is queried as an INAPP product, and only ids whose details come back are stored in
     * products.
     */
    static final String[] PRODUCT_IDS = {"YOUR_PRODUCT_ID_1", "YOUR_PRODUCT_ID_2"};

    MainActivity activity;
    BillingClient billingClient;

    /** The details that the last query found, by product id, read by the page's store. */
    final Map<String, ProductDetails> products = new LinkedHashMap<>();

    public BillingHandler(MainActivity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .setListener((billingResult, purchases) -> {
                    // Only an OK result with a non-null list is handled, and within it only
                    // PURCHASED purchases go on, so a PENDING one, which enablePendingPurchases
                    // allows, is not forwarded here. Each product id of a purchase gets its own
                    // PurchaseCompleted call, all with the same token.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                for (String productId : purchase.getProducts()) {
                                    activity.webInterface.PurchaseCompleted(productId, purchase.getPurchaseToken());
                                }
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Log.d("AllOut-Java", "Purchase cancelled by the user");
                    } else {
                        Log.e("AllOut-Java", "Purchase failed: " + billingResult.getDebugMessage());
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * Runs onConnected once the client is ready; a failed set-up or a lost connection is only
     * logged, and the next call tries again.
     */
    public void AttemptBillingConnection(Runnable onConnected) {
        // If the client is already connected, the work runs at once on the caller's thread and no
        // second startConnection is made.
        if (billingClient.isReady()) {
            onConnected.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // onConnected runs only after an OK setup; with any other code it is dropped, and
                // the caller gets no callback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onConnected.run();
                } else {
                    Log.e("AllOut-Java", "Billing setup failed: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; the client stays not ready until
                // AttemptBillingConnection is called again.
                Log.w("AllOut-Java", "Billing service disconnected");
            }
        });
    }

    /**
     * Calls the client directly without connecting first, so it belongs inside
     * AttemptBillingConnection's onConnected.
     */
    public Runnable queryProducts = () -> {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : PRODUCT_IDS) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            // On failure, products keeps what earlier queries stored, and the page's store is not
            // updated.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e("AllOut-Java", "Product query failed: " + billingResult.getDebugMessage());
                return;
            }
            // Entries are put by product id, so a new query replaces details in place and keeps
            // the first insertion order; ids missing from a later answer are not removed.
            for (ProductDetails details : productDetailsList) {
                products.put(details.getProductId(), details);
            }
            // The store is told after every successful query, even one that returned no products.
            activity.webInterface.UpdateStore();
        });
    };

    public void RequestPurchase(String productId) {
        // The engine calls this from its own thread; the billing flow starts on the UI thread.
        activity.runOnUiThread(() -> AttemptBillingConnection(() -> {
            // Only details from an earlier query can start a flow; an id that has not been queried
            // yet is logged and nothing is shown.
            ProductDetails details = products.get(productId);
            if (details == null) {
                Log.e("AllOut-Java", "No product details for " + productId);
                return;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .build()))
                    .build();
            // A non-OK result here means the flow never opened; the outcome of the purchase itself
            // arrives later through the listener set in the constructor.
            BillingResult result = billingClient.launchBillingFlow(activity, params);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e("AllOut-Java", "Billing flow failed: " + result.getDebugMessage());
            }
        }));
    }
}
