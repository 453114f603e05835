/*
 * Robolectric tests for InAppBillingBridge. The billing results reach named native callbacks that
 * LuaCalls records in order. Each test starts AppActivity, calls init, and waits for the first
 * "success" on connectCallBack, so every test begins connected. Products are registered before
 * loading, and a purchase flow is unpaid unless payNextFlow is called before it. Because answers
 * pile up per callback name, the helpers count the existing answers first and wait for one more.
 */
package com.game.core.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.LuaCalls;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingBridgeTest {

    @Before
    public void startAndConnect() {
        Robolectric.buildActivity(AppActivity.class).setup();
        InAppBillingBridge.init();
        assertEquals(Arrays.asList("success"), LuaCalls.awaitNativeCallBacks("connectCallBack", 1));
    }

    /**
     * Counting the earlier queryCallBack answers first makes each load wait for its own answer.
     * Example: after one load, queries is 1, and the helper waits until there are 2.
     */
    private static void load(String skus) {
        int queries = LuaCalls.nativeCallBacks("queryCallBack").size();
        InAppBillingBridge.loadProductList(skus);
        LuaCalls.awaitNativeCallBacks("queryCallBack", queries + 1);
    }

    /**
     * Uses "order-" plus the sku as the order id and uid-7 as the account, and returns only the
     * newest purcCallBack answer.
     */
    private static String purchase(String sku) {
        int purchases = LuaCalls.nativeCallBacks("purcCallBack").size();
        InAppBillingBridge.makePurchase("order-" + sku, sku, "uid-7", "google");
        List<String> results = LuaCalls.awaitNativeCallBacks("purcCallBack", purchases + 1);
        return results.get(results.size() - 1);
    }

    /**
     * Registers, loads and pays for a product, then returns the purchaseToken from the first
     * element of the purchase answer array.
     */
    private static String buyPaid(String sku) throws JSONException {
        BillingClient.addProduct(sku, "Gems", "A pile of gems", "$0.99", 990000, "USD");
        load(sku);
        BillingClient.payNextFlow();
        return new JSONArray(purchase(sku)).getJSONObject(0).getString("purchaseToken");
    }

    @Test
    public void loadProductListAnswersTheListedProducts() throws JSONException {
        BillingClient.addProduct("gems_100", "100 Gems", "A pile of gems", "$0.99", 990000, "USD");
        load("gems_100,not_listed");
        load("not_listed");

        List<String> answers = LuaCalls.nativeCallBacks("queryCallBack");
        JSONArray listed = new JSONArray(answers.get(0));
        assertEquals(1, listed.length());
        JSONObject product = listed.getJSONObject(0);
        assertEquals("gems_100", product.getString("sku"));
        assertEquals("100 Gems", product.getString("title"));
        assertEquals("$0.99", product.getString("price"));
        assertEquals(0.99, product.getDouble("priceNum"), 1e-9);
        assertEquals("USD", product.getString("priceDollar"));
        assertEquals("[]", answers.get(1));
    }

    @Test
    public void makePurchaseIsCancelledUnpaidAndNeedsLoadForASkuNotLoaded() {
        BillingClient.addProduct("gems_unpaid", "Gems", "A pile of gems", "$0.99", 990000, "USD");
        load("gems_unpaid");

        assertEquals("cancel", purchase("gems_unpaid"));
        assertEquals("need load", purchase("gems_never_loaded"));
    }

    @Test
    public void makePurchaseAnswersThePurchaseWhenPaidAndTheUnconsumedOneWhenOwned() throws JSONException {
        BillingClient.addProduct("gems_paid", "Gems", "A pile of gems", "$0.99", 990000, "USD");
        load("gems_paid");
        BillingClient.payNextFlow();

        // skus holds the sku string and quantity is "1". originJson carries the account id passed
        // to makePurchase.
        JSONObject bought = new JSONArray(purchase("gems_paid")).getJSONObject(0);
        assertEquals("gems_paid", bought.getString("skus"));
        assertEquals("1", bought.getString("quantity"));
        assertEquals("uid-7", new JSONObject(bought.getString("originJson")).getString("obfuscatedAccountId"));

        // The product is already owned and not consumed, so the second purchase is answered on
        // purcCheckUnConsumeCallBack with the earlier purchase token.
        InAppBillingBridge.makePurchase("order-2", "gems_paid", "uid-7", "google");
        List<String> owned = LuaCalls.awaitNativeCallBacks("purcCheckUnConsumeCallBack", 1);
        assertTrue(owned.get(0).contains(bought.getString("purchaseToken")));
    }

    @Test
    public void consumeAnswersTheTokenOrFailedForAnUnknownOne() throws JSONException {
        String token = buyPaid("gems_consumed");

        // The first consume answers the token. The second answers "failed" because the token is no
        // longer owned.
        InAppBillingBridge.consume(token);
        InAppBillingBridge.consume(token);

        assertEquals(Arrays.asList(token, "failed"), LuaCalls.awaitNativeCallBacks("consumeCallBack", 2));
    }

    @Test
    public void checkAllUnConsumedProductAnswersEachOwnedPurchase() throws JSONException {
        String first = buyPaid("gems_owned_1");
        String second = buyPaid("gems_owned_2");

        // With two owned purchases, two answers are expected on purcCheckUnConsumeCallBack, and
        // their joined text holds both tokens.
        InAppBillingBridge.checkAllUnConsumedProduct();

        String owned = String.valueOf(LuaCalls.awaitNativeCallBacks("purcCheckUnConsumeCallBack", 2));
        assertTrue(owned.contains(first));
        assertTrue(owned.contains(second));
    }

    @Test
    public void reconnectAnswersReSuccess() {
        InAppBillingBridge.reconnect();

        assertEquals(Arrays.asList("success", "re_success"), LuaCalls.awaitNativeCallBacks("connectCallBack", 2));
    }

    @Test
    public void makePurchaseAfterDestoryConnectsAgainThenBuys() {
        BillingClient.addProduct("gems_after_destory", "Gems", "A pile of gems", "$0.99", 990000, "USD");
        load("gems_after_destory");

        InAppBillingBridge.destory();
        assertEquals("cancel", purchase("gems_after_destory"));
        assertEquals(Arrays.asList("success", "success"), LuaCalls.nativeCallBacks("connectCallBack"));
    }
}
