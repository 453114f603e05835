package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** Reads what Lua received from the Cocos2dxLuaJavaBridge stand-in's log, running the main looper until it arrives. */
public final class LuaCalls {
    private LuaCalls() {
    }

    /** The values handed to Lua function {@code functionId} so far. */
    public static List<String> received(int functionId) {
        String prefix = "callLuaFunctionWithString " + functionId + " ";
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }

    /** The params of each nativeCallBackLua call for {@code method} so far. */
    public static List<String> nativeCallBacks(String method) {
        String prefix = "callLuaGlobalFunctionWithString nativeCallBackLua ";
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                try {
                    JSONObject call = new JSONObject(item.msg.substring(prefix.length()));
                    if (method.equals(call.getString("method"))) {
                        values.add(call.getString("params"));
                    }
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return values;
    }

    /** Waits until Lua function {@code functionId} has received {@code count} values, and returns them all. */
    public static List<String> await(int functionId, int count) {
        List<String> values = received(functionId);
        for (int i = 0; i < 200 && values.size() < count; i++) {
            idle();
            values = received(functionId);
        }
        return values;
    }

    /** Waits until {@code count} nativeCallBackLua calls for {@code method} have arrived, and returns them all. */
    public static List<String> awaitNativeCallBacks(String method, int count) {
        List<String> values = nativeCallBacks(method);
        for (int i = 0; i < 200 && values.size() < count; i++) {
            idle();
            values = nativeCallBacks(method);
        }
        return values;
    }

    /** Runs the main looper 100 ms on, after giving background threads a moment. */
    public static void idle() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
