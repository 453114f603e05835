/*
 * Static bridge between Lua script calls and a single InAppBillingPlugin. Most calls from Lua are
 * handed to a background thread so the caller returns at once, while the purchase call is posted
 * to the UI thread. The plugin reports back through the *BackToLua methods. Each of these wraps a
 * method name and a result string in JSON and calls the global Lua function nativeCallBackLua on
 * the GL thread, naming app.module.purc.PurcCallBack as the target.
 */
package com.game.core.iab;

import android.app.Activity;

import com.game.core.Cocos2dxActivityUtil;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingBridge {

    /**
     * A single instance is created when the class loads and is shared by every bridge call.
     */
    private static InAppBillingPlugin iabPlugin = new InAppBillingPlugin();

    private static InAppBillingPlugin getInstance()
    {
        return iabPlugin;
    }

    public static void init() {
        final InAppBillingPlugin iab = getInstance();
        if(iab == null)
            return;

        // The plugin is initialised with the current Cocos2dx activity on a background thread, so
        // init returns before setup finishes.
        Cocos2dxActivityUtil.runOnBGThread(new Runnable() {
            @Override
            public void run() {
                iab.init((Activity)Cocos2dxActivity.getContext());
            }
        });
    }

    public static void loadProductList(String sku) {
        final InAppBillingPlugin iab = getInstance();
        if(iab == null)
            return;
        // The comma-separated list is split on the caller's thread. For example, "a,b" gives
        // ["a","b"], "a,,b" keeps an empty middle entry, and trailing empty entries are dropped.
        final String[] sku_arr_notconsum = sku.split(",");
        Cocos2dxActivityUtil.runOnBGThread(new Runnable() {
            @Override
            public void run() {
                iab.loadProductList(sku_arr_notconsum);
            }
        });
    }

    public static void makePurchase(String orderId, String sku, String uid, String channel) {
        final InAppBillingPlugin iab = getInstance();
        if(iab == null)
            return;

        // The purchase is queued on the UI thread with zero delay, so it runs after pending UI
        // work rather than inline.
        Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                // The purchase parameters are packed under fixed keys for the plugin to read.
                HashMap<String, String> configMap = new HashMap<String, String>();
                configMap.put("orderId", orderId);
                configMap.put("sku", sku);
                configMap.put("uid", uid);
                configMap.put("channel", channel);
                iab.makePurchase(configMap);
            }
        }, 0);
    }

    public static void consume(String purchaseToken) {
        final InAppBillingPlugin iab = getInstance();
        if(iab == null)
            return;
        Cocos2dxActivityUtil.runOnBGThread(new Runnable() {
            @Override
            public void run() {
                iab.consume(purchaseToken);
            }
        });
    }

    public static void reconnect() {
        final InAppBillingPlugin iab = getInstance();
        if(iab == null)
            return;

        Cocos2dxActivityUtil.runOnBGThread(new Runnable() {
            @Override
            public void run() {
                iab.reconnect();
            }
        });
    }

    public static void checkAllUnConsumedProduct() {
        final InAppBillingPlugin iab = getInstance();
        if(iab == null)
            return;

        Cocos2dxActivityUtil.runOnBGThread(new Runnable() {
            @Override
            public void run() {
                iab.checkAllUnConsumedProduct();
            }
        });
    }

    /**
     * Unlike the other calls, this runs directly on the caller's thread.
     */
    public static void destory() {
        InAppBillingPlugin iab = getInstance();
        if(iab == null)
            return;
        iab.onDestroy();
    }

    /**
     * Each callback passes a fixed method name that the Lua side uses to decide how to handle the
     * result.
     */
    public static void connectBackToLua(String result)
    {
        callToLua("connectCallBack", result);
    }

    public static void queryBackToLua(String result)
    {
        callToLua("queryCallBack", result);
    }

    public static void purcBackToLua(String result)
    {
        callToLua("purcCallBack", result);
    }

    public static void purcBackCheckUnConsumeBackToLua(String result)
    {
        callToLua("purcCheckUnConsumeCallBack", result);
    }

    public static void consumeBackToLua(String result)
    {
        callToLua("consumeCallBack", result);
    }

    public static void showLogToLua(String result)
    {
        callToLua("logCallBack", result);
    }

    /**
     * Builds {"method": name, "params": result, "luaFunction": target}. The result string is
     * stored as a JSON string, so any JSON it contains arrives escaped rather than as a nested
     * object.
     */
    private static void callToLua(final String methodName, final String params) {
        Cocos2dxActivity ac = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        // The call is queued onto the GL thread, where the Cocos2d-x Lua engine runs.
        ac.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject callObj = new JSONObject();
                    callObj.put("method", methodName);
                    callObj.put("params", params);
                    callObj.put("luaFunction", "app.module.purc.PurcCallBack");

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                            "nativeCallBackLua", callObj.toString());
                } catch (JSONException e) {
                    // If building the JSON fails, the stack trace is printed and Lua receives no
                    // callback for that result.
                    e.printStackTrace();
                }
            }
        });
    }
}
