// Stand-in for Google Play Billing (a billing service, not rebuilt here): called members only.
// It is a store with an empty catalogue that answers unpaid: no product is listed and no flow is paid
// unless a test's own call (addProduct, payNextFlow) says so. Listeners are answered at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNextFlow;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** A test's own call: the store lists this product. */
    public static synchronized void addProduct(String sku, String title, String description, String price,
                                               long priceAmountMicros, String priceCurrencyCode) {
        try {
            JSONObject json = new JSONObject().put("productId", sku).put("type", SkuType.INAPP)
                    .put("title", title).put("description", description).put("price", price)
                    .put("price_amount_micros", priceAmountMicros).put("price_currency_code", priceCurrencyCode);
            catalogue.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A test's own call: the next purchase flow is paid. */
    public static synchronized void payNextFlow() {
        payNextFlow = true;
    }

    /**
     * Setup always succeeds here, unlike Play Billing, whose setup can also report failure codes.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                if (catalogue.containsKey(sku)) {
                    details.add(catalogue.get(sku));
                }
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * The returned result here is the purchase outcome itself, and the listener hears it before
     * this returns; Play Billing returns only whether the flow was launched and reports the
     * purchase later through the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            String sku = params.getSkuDetails().getSku();
            if (ownedSku(sku)) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            } else if (!payNextFlow) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
            } else {
                payNextFlow = false;
                Purchase purchase = newPurchase(sku, params);
                owned.put(purchase.getPurchaseToken(), purchase);
                purchases = new ArrayList<>();
                purchases.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        listener.onPurchasesUpdated(result, purchases);
        return result;
    }

    private static boolean ownedSku(String sku) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    private Purchase newPurchase(String sku, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA.0000-" + (++orderCount))
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("quantity", 1)
                    .put("obfuscatedAccountId", params.getObfuscatedAccountId())
                    .put("obfuscatedProfileId", params.getObfuscatedProfileId());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        Purchase consumed;
        synchronized (BillingClient.class) {
            consumed = owned.remove(token);
        }
        if (consumed != null) {
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token);
        } else {
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned"), token);
        }
    }

    /**
     * skuType is ignored, so every owned purchase is listed, whereas Play Billing lists only
     * purchases of the given type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned.values());
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Has no effect in this stub; in Play Billing it lets purchases be reported as pending.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
