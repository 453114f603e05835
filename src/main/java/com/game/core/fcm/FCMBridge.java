/*
 * Holds one Lua function handle for push-registration results and calls it with a JSON string on
 * the GL thread.
 */
package com.game.core.fcm;

import android.util.Log;

import com.game.core.Cocos2dxActivityUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FCMBridge {
    private static final String TAG = "FCMBridge";

    private static int registeredCallBack = -1;

    /**
     * Lua 注册推送回调，收到 {"type","success","token"}
     */
    public static void setRegisteredCallBack(int callback) {
        // A value of -1 means no callback; an older handle is released before it is replaced so
        // that Lua can free it.
        if (registeredCallBack != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(registeredCallBack);
        }
        registeredCallBack = callback;
    }

    public static void callRegisteredCallback(final String type, final boolean success, final String token) {
        Log.d(TAG, "callRegisteredCallback type:" + type + ";success:" + success);
        // With no callback registered, the result is only logged and then dropped.
        if (registeredCallBack == -1) {
            return;
        }
        // The handle is read only when the task runs on the GL thread, so a callback set in the
        // meantime receives this result.
        Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject retParms = new JSONObject();
                    retParms.put("type", type);
                    retParms.put("success", success);
                    retParms.put("token", token);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(registeredCallBack, retParms.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
