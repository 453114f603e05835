/*
 * Wraps the Play Billing client for a game whose script side is reached through
 * InAppBillingBridge. init builds one BillingClient with a purchase listener and starts a
 * connection. The public calls loadProductList, makePurchase, consume, checkAllUnConsumedProduct
 * and reconnect then drive product queries, billing flows and consumption. Each outcome becomes a
 * status code, which one of the static callback helpers turns into a plain word or JSON text for a
 * bridge method. When a purchase, consume or unconsumed check is asked for while the client is not
 * ready, setUpConnection gets an IN_APP_BILLING_STATUS_* code plus the arguments and resumes that
 * action once setup reports OK. skuDetailMap is the shared state: queryProduct fills it,
 * buyProduct needs the requested sku in it, and reconnect empties it.
 */
package com.game.core.iab;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppBillingPlugin {

    /**
     * Tag for Log.i in showLog; the same message text is also forwarded to the bridge.
     */
    private static final String LOG_NAME = "GGBillingPlugin";



    // PURCHASE CALL BACK STATUE
    private static final int PURC_CALL_BACK_STATUS_SUCCESS = 1;     //购买成功
    /**
     * purchaseCallBack maps these codes to the words failed, need load, cancel and disconnect.
     * SUCCESS carries the JSON array of purchases instead of a word. SUC_CHECK_NOT_CONSUME carries
     * one purchase object and goes through a separate bridge method.
     */
    private static final int PURC_CALL_BACK_STATUS_FAILED  = 0;     //购买失败
    private static final int PURC_CALL_BACK_STATUS_NEED_LOAD = -1;  //需要重新加载sku列表
    private static final int PURC_CALL_BACK_STATUS_USER_CANCEL = -2;  //用户取消
    private static final int PURC_CALL_BACK_STATUS_USER_DISCON = -3;  //服务断开
    private static final int PURC_CALL_BACK_STATUS_SUC_CHECK_NOT_CONSUME = 2;  //成功的未消耗

    // CONSUME CALL BACK STATUS
    private static final int CONSUME_CALL_BACK_STATUS_SUCCESS = 1;   //消耗成功
    /**
     * consumeCallBack sends the word failed for 0 and the consumed token itself for 1, so the
     * receiver tells the two apart by content.
     */
    private static final int CONSUME_CALL_BACK_STATUS_FAILED = 0;    //消耗失败

    // CONNECT CALL BACK STATUS
    private static final int CONNECT_CALL_BACK_STATUS_SUCCESS = 1;  //首次连接成功
    /**
     * 0 is sent both when setup returns a non-OK code and when the service disconnects later. 2 is
     * chosen only when the connection was started with the RECONNECT status, which only reconnect
     * uses.
     */
    private static final int CONNECT_CALL_BACK_STATUS_FAILED = 0;   //首次连接失败
    private static final int CONNECT_CALL_BACK_STATUS_RE_SUCC = 2;  //重连成功

    // QUERY CALL BACK STATUS
    private static final int QUERY_CALL_BACK_STATUS_SUCCESS = 1;  //查询成功
    /**
     * On success queryCallBack sends the JSON array of products; on failure it sends the word
     * failed.
     */
    private static final int QUERY_CALL_BACK_STATUS_FAILED = 0;   //查询失败

    // IN APP BILLING STATUS
    private static final int IN_APP_BILLING_STATUS_NORMAL = 0;    //正常
    /**
     * These values are the status argument of setUpConnection and pick what runs after a
     * successful setup. NORMAL runs nothing beyond the connect callback.
     */
    private static final int IN_APP_BILLING_STATUS_LOAD = 1;      //需要重新加载
    private static final int IN_APP_BILLING_STATUS_PURC = 2;      //需要重新购买
    private static final int IN_APP_BILLING_STATUS_CONSUME = 3;   //需要消耗
    private static final int IN_APP_BILLING_STATUS_RECONNECT = 4; //重连需要
    private static final int IN_APP_BILLING_STATUS_CHECK_ALL_NOT_CONSUME = 5; //重连后检查整个未消耗的商品

    /**
     * Set by makePurchase when it must connect first; the deferred purchase itself is carried by
     * the paramsMap argument of setUpConnection.
     */
    private HashMap<String, String> paramsHashMap = new HashMap<>();
    /**
     * Holds the single token passed to setUpConnection when consume must connect first; the
     * CONSUME branch there reads only element 0.
     */
    private ArrayList<String> paramsArray;
    /**
     * Built once in init and stays null when init got a null activity. The public entry points and
     * setUpConnection log and return early while it is null.
     */
    private BillingClient billingClient;
    /**
     * Activity passed to init; buyProduct launches the billing flow on it.
     */
    private Activity m_activity;
    private PurchasesUpdatedListener purchaseUpdatedListener;
    /**
     * Sku id to SkuDetails cache filled by queryProduct. buyProduct reports need load when the
     * requested sku is missing, and reconnect replaces it with an empty map.
     */
    private HashMap<String, SkuDetails> skuDetailMap = new HashMap<>();


    /**
     * 初始化函数
     */
    public void init(Activity mActivity)
    {
        showLog("init()");
        // Stored before the try, so the activity is kept even if building the client throws.
        this.m_activity = mActivity;
        try
        {
            // With a null activity no client is built, and the setUpConnection call below only
            // logs and returns.
            if(mActivity != null)
            {
                this.billingClient = BillingClient.newBuilder(mActivity)
                        .setListener(new PurchasesUpdatedListener()
                        {
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
                            {
                                // Runs for flows started by launchBillingFlow. With OK and a
                                // non-null list, every purchase becomes one JSON object, and the
                                // whole array goes out as a single success result. OK with a null
                                // list sends nothing at all.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    if (purchases != null)
                                    {
                                        JSONArray realArray = new JSONArray();
                                        for (Purchase purchase : purchases)
                                        {
                                            try
                                            {
                                                JSONObject realObj = new JSONObject();
                                                String developerPay = purchase.getDeveloperPayload();
                                                String orderId = purchase.getOrderId();
                                                String originJson = purchase.getOriginalJson();
                                                String packageName = purchase.getPackageName();
                                                int purcState = purchase.getPurchaseState();
                                                String purcToken = purchase.getPurchaseToken();

                                                String signature = purchase.getSignature();
                                                long purcTime = purchase.getPurchaseTime();
                                                int quantity = purchase.getQuantity();

                                                // Joins the skus with semicolons and no trailing
                                                // separator, so [gem_a, gem_b] becomes gem_a;gem_b,
                                                // and a single sku stays unchanged.
                                                ArrayList<String>skus =purchase.getSkus();
                                                StringBuffer stringBuffer = new StringBuffer();
                                                for (int i = 0;i < skus.size();i++)
                                                {
                                                    if (i != skus.size() - 1)
                                                    {
                                                        stringBuffer.append(skus.get(i) + ";");
                                                    }
                                                    else
                                                    {
                                                        stringBuffer.append(skus.get(i));
                                                    }
                                                }
                                                String skuString = stringBuffer.toString();

                                                // The keys match those built in
                                                // checkAllUnConsumedProduct, except that skus there
                                                // holds only the first sku. Signature, purchaseTime
                                                // and quantity are stored as strings through the
                                                // empty-string concatenation; quantity 3, for
                                                // example, becomes the text 3.
                                                realObj.put("developPayload", developerPay);
                                                realObj.put("orderId", orderId);
                                                realObj.put("originJson", originJson);
                                                realObj.put("packageName", packageName);
                                                realObj.put("purchaseState", purcState);
                                                realObj.put("purchaseToken", purcToken);
                                                realObj.put("signature", "" + signature);
                                                realObj.put("purchaseTime", "" + purcTime);
                                                realObj.put("quantity", "" + quantity);
                                                realObj.put("skus", skuString);
                                                realArray.put(realObj);

                                            }
                                            catch (Exception e)
                                            {
                                                // A purchase that fails to serialize is left out of
                                                // the array, and the remaining purchases are still
                                                // reported.
                                                e.printStackTrace();
                                            }
                                        }
                                        showLog("buy product the detail is " + realArray.toString());
                                        purchaseCallBack(PURC_CALL_BACK_STATUS_SUCCESS, realArray.toString());
                                    }
                                }
                                else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                                {
                                    showLog("buy product user cancel." );
                                    purchaseCallBack(PURC_CALL_BACK_STATUS_USER_CANCEL,null);
                                }
                                else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                                {
                                    showLog("buy product but it has already owned");
                                    // No purchase callback is sent here. Owned purchases are
                                    // queried instead, and each one is reported through the
                                    // check-not-consume path.
                                    checkAllUnConsumedProduct();
                                }
                                else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                                {
                                    showLog("buy product but the service disconnect");
                                    // Sent as disconnect. No connection is restarted from this
                                    // listener.
                                    purchaseCallBack(PURC_CALL_BACK_STATUS_USER_DISCON,null);
                                }
                                else
                                {
                                    // Any other response code is reported as failed; the code
                                    // itself is only logged.
                                    showLog("buy product but response is " + billingResult.getResponseCode());
                                    purchaseCallBack(PURC_CALL_BACK_STATUS_FAILED,null);
                                }
                            }
                        })
                        .enablePendingPurchases()
                        .build();
            }


            // Uses NORMAL, so the only effect of a successful setup here is the success connect
            // callback.
            setUpConnection(IN_APP_BILLING_STATUS_NORMAL,null,null);


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 初次/重连 与服务端建立连接
     * status: 连接成功后要执行的操作 (IN_APP_BILLING_STATUS_*)
     * paramsList: load / consume params
     * paramsMap : makePurchase params
     */
    private void setUpConnection(final int status, final ArrayList<String> paramsList,final HashMap<String, String> paramsMap)
    {
        // Guards every deferred action. init, reconnect and the not-ready paths all end here, and
        // with no client nothing runs and no callback is sent.
        if(billingClient == null)
        {
            showLog("billingClient is null, please check");
            return;
        }

        // startConnection is asynchronous, so the requested action runs later inside
        // onBillingSetupFinished. Callers return before it happens.
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingServiceDisconnected()
            {
                // Reported as a plain failure with no retry here. A later reconnect, or
                // makePurchase, consume or checkAllUnConsumedProduct called while not ready,
                // starts a new connection.
                showLog("connect failed");
                connectCallBack(CONNECT_CALL_BACK_STATUS_FAILED);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    showLog("connect finished");
                    // Setup can report OK while isReady is false. That case only logs; it sends no
                    // connect callback and runs no deferred action.
                    if(billingClient.isReady())
                    {
                        showLog("billing is ready");
                        //连接成功回调
                        if (status == IN_APP_BILLING_STATUS_RECONNECT)
                        {
                            connectCallBack(CONNECT_CALL_BACK_STATUS_RE_SUCC);
                        }
                        else
                        {
                            connectCallBack(CONNECT_CALL_BACK_STATUS_SUCCESS);
                        }

                        // The connect callback above is sent before the deferred action, so the
                        // script side hears of the connection first.
                        if(status == IN_APP_BILLING_STATUS_LOAD)
                        {
                            //需要加载
                            if(paramsList != null && paramsList.size() > 0)
                            {
                                showLog("connect need load");

                                // Goes through queryProduct directly, skipping loadProductList's
                                // empty-string filter and isReady check.
                                queryProduct(paramsList);
                            }
                            else
                            {
                                showLog("connect need load, but params is null");
                            }
                        }
                        else if(status == IN_APP_BILLING_STATUS_PURC)
                        {
                            //重新连接后购买
                            if(paramsMap != null)
                            {
                                showLog("connect need purchase");

                                // Calls buyProduct directly, so the purchase still needs a cached
                                // SkuDetails for its sku; otherwise it reports need load.
                                buyProduct(paramsMap);
                            }
                            else
                            {
                                showLog("connect need purchase, but params is null");
                            }
                        }
                        else if(status == IN_APP_BILLING_STATUS_CONSUME)
                        {
                            //重新连接后消耗
                            if(paramsList != null && paramsList.size() > 0)
                            {
                                showLog("connect need consume");
                                // Only the first token is consumed; consume always builds a
                                // one-element list for this path.
                                consumeByToken(paramsList.get(0));
                            }
                            else
                            {
                                showLog("connect need consume, but params is null");
                            }
                        }
                        else if(status == IN_APP_BILLING_STATUS_RECONNECT)
                        {
                            //重新连接，需要重新加载skuList
                            showLog("reconnect need reload Product");
                        }
                        else if(status == IN_APP_BILLING_STATUS_CHECK_ALL_NOT_CONSUME)
                        {
                            showLog("connect need check All not consume product");
                            // The client is ready at this point, so checkAllUnConsumedProduct
                            // queries at once instead of connecting again.
                            checkAllUnConsumedProduct();
                        }
                        else
                        {
                            // NORMAL and any unknown status end here.
                            showLog("connect not need anything");
                        }
                    }
                    else
                    {
                        showLog("connect finish but also not ready");
                    }
                }
                else
                {
                    // A non-OK setup sends failed and drops the deferred action and its arguments.
                    showLog("connect failed::: responseCode = "+billingResult.getResponseCode());
                    connectCallBack(CONNECT_CALL_BACK_STATUS_FAILED);
                }
            }
        });
    }


    /**
     * 初次连接/重连成功后回调
     */
    private static void connectCallBack(int status)
    {
        // Any status other than the three named ones sends nothing.
        if(status == CONNECT_CALL_BACK_STATUS_FAILED)
        {
            InAppBillingBridge.connectBackToLua("failed");
        }
        else if(status == CONNECT_CALL_BACK_STATUS_SUCCESS)
        {
            InAppBillingBridge.connectBackToLua("success");
        }
        else if (status == CONNECT_CALL_BACK_STATUS_RE_SUCC)
        {
            InAppBillingBridge.connectBackToLua("re_success");
        }
    }

    /**
     * 停止连接
     */
    public void onDestroy()
    {
        // Only ends the connection. The client object stays in the field.
        if(billingClient != null)
        {
            try
            {
                billingClient.endConnection();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }



    /**
     * 获取skuList对应的详细信息
     */
    public void loadProductList(String[] skuList)
    {
        showLog("loadProductList()");
        if(billingClient == null)
        {
            showLog("billingClient is null(load productList()), please check?");
            return;
        }
        // A null or zero-length array only logs. No query is made and no callback is sent.
        if(skuList != null && skuList.length > 0)
        {
            // When the client is not ready nothing is queried and no callback is sent, unlike
            // makePurchase and consume, which connect first.
            if(billingClient.isReady())
            {
                ArrayList<String> skuListReal = new ArrayList<>();
                for(int i = 0;i < skuList.length;i++)
                {
                    // Empty strings are dropped, so {a, "", b} queries a and b. If every entry is
                    // empty, queryProduct receives an empty list and only logs.
                    if(!"".equals(skuList[i]))
                    {
                        skuListReal.add(skuList[i]);
                    }
                }

                queryProduct(skuListReal);
            }
        }
        else
        {
            showLog("loadProductList() skuList is null or skuList is a null array.");
            return;
        }

    }

    /**
     * Shared by loadProductList and the LOAD branch of setUpConnection; only INAPP products are
     * queried.
     */
    private void queryProduct(ArrayList<String> skuList)
    {
        if(skuList != null && skuList.size() > 0)
        {
            try
            {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                // The cache and the query callback are updated inside the listener, after this
                // method has returned.
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener()
                        {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                            {
                                try
                                {
                                    // Process the result.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                                    {
                                        JSONArray realArray = new JSONArray();
                                        for(SkuDetails skuItem : skuDetailsList)
                                        {
                                            if(skuItem != null)
                                            {
                                                // Recreates the map if the field is null before
                                                // storing into it.
                                                if(skuDetailMap == null)
                                                {
                                                    skuDetailMap = new HashMap<String, SkuDetails>();
                                                }
                                                // Entries are added or replaced by sku and never
                                                // removed here, so skus from earlier loads stay
                                                // available to buyProduct.
                                                skuDetailMap.put(skuItem.getSku(), skuItem);
                                                try
                                                {
                                                    JSONObject realObj = new JSONObject();
                                                    String description = skuItem.getDescription();
                                                    String price = skuItem.getPrice();
                                                    String sku = skuItem.getSku();
                                                    String title = skuItem.getTitle();
                                                    String type = skuItem.getType();
                                                    long priceNum = skuItem.getPriceAmountMicros();
                                                    String priceDollar = skuItem.getPriceCurrencyCode();

                                                    realObj.put("description", description);
                                                    realObj.put("price", price);
                                                    realObj.put("sku", sku);
                                                    realObj.put("title", title);
                                                    realObj.put("type", type);
                                                    // Converts micros to units: 1990000 becomes 1.99.
                                                    // priceDollar holds the currency code, whatever the
                                                    // currency is.
                                                    realObj.put("priceNum", priceNum / 1000000d);
                                                    realObj.put("priceDollar", priceDollar);
                                                    realArray.put(realObj);
                                                }
                                                catch (Exception e)
                                                {
                                                    // A product that fails to serialize is still cached
                                                    // above; it is only missing from the reported array.
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                        // An OK result with an empty list still counts as success
                                        // and sends the text [].
                                        String detail = realArray.toString();

                                        showLog("query successfully. The result is " + detail);
                                        queryCallBack(QUERY_CALL_BACK_STATUS_SUCCESS, detail);
                                    }
                                    else
                                    {
                                        // A non-OK code or a null list is reported as failed; the
                                        // debug message is only logged.
                                        String msg = billingResult.getDebugMessage();
                                        showLog("query is failed. The msg is " + msg);
                                        queryCallBack(QUERY_CALL_BACK_STATUS_FAILED, null);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            showLog("queryProduct but the skuLists is null");
        }
    }

    /**
     * 商品加载完成回调
     */
    private static void queryCallBack(int status,String detail)
    {
        // Unknown status values send nothing.
        if(status == QUERY_CALL_BACK_STATUS_FAILED)
        {
            InAppBillingBridge.queryBackToLua("failed");
        }
        else if(status == QUERY_CALL_BACK_STATUS_SUCCESS)
        {
            InAppBillingBridge.queryBackToLua(detail);
        }
    }



    /**
     * 购买
     */
    public void makePurchase(HashMap<String, String> purchaseParams)
    {
        showLog("makePurchase()");
        // Each early return here only logs, so the script side gets no purchase callback for a
        // missing client or missing params.
        if(billingClient == null)
        {
            showLog("billingClient is null(make Purchase), please check?");
            return;
        }
        if(purchaseParams == null)
        {
            showLog("purchaseParams is null.");
            return;
        }
        // When the client is not ready, the purchase waits for a new connection and runs from the
        // PURC branch of setUpConnection.
        if(billingClient.isReady())
        {
            buyProduct(purchaseParams);
        }
        else
        {
            //加载
            paramsHashMap = purchaseParams;
            setUpConnection(IN_APP_BILLING_STATUS_PURC,null,purchaseParams);
        }
    }


    /**
     * Reads the keys orderId, sku and uid; an absent key yields null.
     */
    private void buyProduct(HashMap<String, String> mParam)
    {
        try
        {
            String orderId = mParam.get("orderId");
            String skuId = mParam.get("sku");
            String playId = mParam.get("uid");

            SkuDetails skuDetail = null;
            // Needs a cached SkuDetails for the sku, so loadProductList must have succeeded for it
            // since the last reconnect.
            if(skuDetailMap != null && skuDetailMap.get(skuId) != null)
            {
                skuDetail = skuDetailMap.get(skuId);
            }
            else
            {
                //skuDetail未找到，需要重新加载
                showLog("buyProduct but skuDetail is null need reload product");
                purchaseCallBack(PURC_CALL_BACK_STATUS_NEED_LOAD,null);
                return;
            }
            // uid is set as the account id and orderId as the profile id on the flow params.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .setObfuscatedAccountId(playId)
                    .setObfuscatedProfileId(orderId)
                    .build();
            // The returned result is only logged. The purchase outcome arrives later through the
            // listener set in init.
            BillingResult billingResult = billingClient.launchBillingFlow(m_activity, flowParams);
            showLog("billingResult buyProduct() --->" + billingResult);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception while building or launching the flow is reported as failed.
            purchaseCallBack(PURC_CALL_BACK_STATUS_FAILED,null);
        }
    }


    /**
     * Purchase done callback status  or  purchase callback (status = -1)
     */
    private static void purchaseCallBack(int status, String detail)
    {
        // Unknown status values send nothing.
        if(status == PURC_CALL_BACK_STATUS_FAILED )
        {
            InAppBillingBridge.purcBackToLua("failed");
        }
        else if(status == PURC_CALL_BACK_STATUS_NEED_LOAD)
        {
            InAppBillingBridge.purcBackToLua("need load");
        }
        else if(status == PURC_CALL_BACK_STATUS_SUCCESS)
        {
            InAppBillingBridge.purcBackToLua(detail);
        }
        else if(status == PURC_CALL_BACK_STATUS_USER_CANCEL)
        {
            InAppBillingBridge.purcBackToLua("cancel");
        }
        else if(status == PURC_CALL_BACK_STATUS_USER_DISCON)
        {
            InAppBillingBridge.purcBackToLua("disconnect");
        }
        else if(status == PURC_CALL_BACK_STATUS_SUC_CHECK_NOT_CONSUME)
        {
            InAppBillingBridge.purcBackCheckUnConsumeBackToLua(detail);
        }
    }

    /**
     * 消耗
     */
    public void consume(String purchaseToken)
    {
        showLog("consume()");
        if(billingClient == null)
        {
            showLog("billingClient is null(consume), please check?");
            return;
        }
        // The trim check also rejects whitespace-only tokens such as "  ".
        if(purchaseToken ==null || purchaseToken.trim().length() <= 0)
        {
            showLog("purchaseToken is null or purchaseToken is a null String.");
            return;
        }
        // When the client is not ready, the token waits in paramsArray and is consumed from the
        // CONSUME branch of setUpConnection.
        if(billingClient.isReady())
        {
            consumeByToken(purchaseToken);
        }
        else
        {
            //加载
            paramsArray = new ArrayList<>();
            paramsArray.add(purchaseToken);
            setUpConnection(IN_APP_BILLING_STATUS_CONSUME,paramsArray,null);
        }
    }

    /**
     * Shared by consume and the CONSUME branch of setUpConnection. The result is reported only
     * from the asynchronous listener.
     */
    private void consumeByToken(final String purchaseToken)
    {
        showLog("consumeByToken()" + purchaseToken);
        try
        {
            //1\设置要消耗的token
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            //2\消耗
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener()
            {
                // 消耗的回调
                @Override
                public void onConsumeResponse(BillingResult billingResult, String token)
                {
                    // Any exception thrown while handling the result is only printed, and no
                    // consume callback is sent.
                    try
                    {
                        // 处理消耗结果
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            // Success reports the token this method was given, captured by the
                            // listener, rather than the token argument the listener receives.
                            showLog("consume success" + purchaseToken);
                            consumeCallBack(CONSUME_CALL_BACK_STATUS_SUCCESS, purchaseToken);
                        }
                        else
                        {
                            String msg = billingResult.getDebugMessage();
                            showLog("consume failed, the error code is" + billingResult.getResponseCode());
                            showLog("consume failed, the reason is " + msg);

                            // Failure sends the word failed without the token, so the receiver has
                            // to track which consume it was.
                            consumeCallBack(CONSUME_CALL_BACK_STATUS_FAILED, null);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            // An exception while building or starting the consume is only printed; no callback is
            // sent.
            e.printStackTrace();
        }
    }
    /**
     * 消耗回调
     */
    private static void consumeCallBack(int status,String purchaseToken)
    {
        // Unknown status values send nothing.
        if(status == CONSUME_CALL_BACK_STATUS_FAILED)
        {
            InAppBillingBridge.consumeBackToLua("failed");
        }
        else if(status == CONSUME_CALL_BACK_STATUS_SUCCESS)
        {
            InAppBillingBridge.consumeBackToLua(purchaseToken);
        }
    }

    /**
     * Every message goes both to logcat and to the script side through the bridge.
     */
    private void showLog(String strInfo)
    {
        Log.i(LOG_NAME, strInfo);
        InAppBillingBridge.showLogToLua(strInfo);
    }

    /**
     * Queries owned INAPP purchases and reports each one separately with status
     * SUC_CHECK_NOT_CONSUME. It is called from the purchase listener on ITEM_ALREADY_OWNED, from
     * setUpConnection, and from outside.
     */
    public void checkAllUnConsumedProduct()
    {

        if(billingClient == null)
        {
            showLog("billingClient is null(check All consume Products), not init?");
            return;
        }

        if(billingClient.isReady())
        {
            try
            {
                // The purchases arrive asynchronously in the listener, after this method has
                // returned.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener()
                {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
                    {
                        // Only the list is examined. Any non-null list is reported item by item,
                        // and an empty list sends nothing.
                        if(purchases != null)
                        {
                            showLog("check All UnConsumeProduct list is not null");
                            for (int i = 0;i < purchases.size();i++)
                            {
                                showLog("check uncosume product need reconsume"+i);
                                try
                                {
                                    Purchase purchase = purchases.get(i);

                                    if(purchase != null)
                                    {
                                        String developerPay = purchase.getDeveloperPayload();
                                        String orderId = purchase.getOrderId();
                                        String originJson = purchase.getOriginalJson();
                                        String packageName = purchase.getPackageName();
                                        int purcState = purchase.getPurchaseState();
                                        String purcToken = purchase.getPurchaseToken();

                                        String signature = purchase.getSignature();
                                        long purcTime = purchase.getPurchaseTime();
                                        int quantity = purchase.getQuantity();

                                        ArrayList<String>skus =purchase.getSkus();
                                        String skuItem = "";
                                        // Only the first sku is kept, and a purchase with no skus
                                        // reports an empty string, unlike the semicolon join in
                                        // the purchase listener.
                                        if(skus.size() > 0)
                                        {
                                            skuItem = skus.get(0);
                                        }

                                        JSONObject realObj = new JSONObject();
                                        realObj.put("developPayload", developerPay);
                                        realObj.put("orderId", orderId);
                                        realObj.put("originJson", originJson);
                                        realObj.put("packageName", packageName);
                                        realObj.put("purchaseState", purcState);
                                        realObj.put("purchaseToken", purcToken);
                                        realObj.put("signature", "" + signature);
                                        realObj.put("purchaseTime", "" + purcTime);
                                        realObj.put("quantity", "" + quantity);
                                        realObj.put("skus", skuItem);
                                        // One callback per purchase, so three owned purchases
                                        // produce three separate calls to the bridge.
                                        purchaseCallBack(PURC_CALL_BACK_STATUS_SUC_CHECK_NOT_CONSUME, realObj.toString());
                                    }
                                    else
                                    {
                                        showLog("check not consume error purchase");
                                    }

                                }
                                catch (Exception e)
                                {
                                    // A failing purchase is logged and skipped, and the loop
                                    // continues with the next index.
                                    showLog("check not consume call back Exception>>>"+e.toString());
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });
            }
            catch (Exception e)
            {
                showLog("Exception>>>"+e.toString());
                e.printStackTrace();
            }
        }
        else
        {
            //重连并检测未消耗的商品
            setUpConnection(IN_APP_BILLING_STATUS_CHECK_ALL_NOT_CONSUME, null, null);
        }

    }

    public void reconnect()
    {
        showLog("reconnect()");
        // Emptying the cache first means buyProduct reports need load until loadProductList runs
        // again.
        skuDetailMap = new HashMap<>();
        // The RECONNECT status makes setup send re_success and reload nothing itself; products
        // have to be reloaded by the caller.
        setUpConnection(IN_APP_BILLING_STATUS_RECONNECT, null, null);
    }
}
