package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** Reads what Lua received from the Cocos2dxLuaJavaBridge stand-in's log, running the main looper until it arrives. */
public final class LuaCalls {
    /**
     * Upper bound for await. After 10 s it returns whatever has arrived, possibly fewer than asked
     * for, so callers must still check the size.
     */
    private static final long WAIT_NANOS = Duration.ofSeconds(10).toNanos();

    private LuaCalls() {
    }

    /**
     * Collects messages under the bridge's tag that start with prefix, in log order, with the
     * prefix cut off.
     */
    private static List<String> logged(String prefix) {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }

    /** The values handed to Lua function {@code functionId} so far. */
    public static List<String> received(int functionId) {
        // The trailing space keeps function 1 from also matching the log lines of function 12.
        return logged("callLuaFunctionWithString " + functionId + " ");
    }

    /** The params of each nativeCallBackLua call for {@code method} so far. */
    public static List<String> nativeCallBacks(String method) {
        List<String> params = new ArrayList<>();
        for (String value : logged("callLuaGlobalFunctionWithString nativeCallBackLua ")) {
            try {
                JSONObject call = new JSONObject(value);
                if (method.equals(call.getString("method"))) {
                    params.add(call.getString("params"));
                }
            } catch (JSONException e) {
                // A nativeCallBackLua log line that lacks a string method or params fails the test
                // instead of being skipped.
                throw new AssertionError(e);
            }
        }
        return params;
    }

    private static List<String> await(Supplier<List<String>> values, int count) {
        long deadline = System.nanoTime() + WAIT_NANOS;
        // If enough values are already logged, this returns at once without running the looper.
        List<String> current = values.get();
        while (current.size() < count && System.nanoTime() < deadline) {
            idle();
            current = values.get();
        }
        return current;
    }

    /** Waits until Lua function {@code functionId} has received {@code count} values, and returns them all. */
    public static List<String> await(int functionId, int count) {
        return await(() -> received(functionId), count);
    }

    /** Waits until {@code count} nativeCallBackLua calls for {@code method} have arrived, and returns them all. */
    public static List<String> awaitNativeCallBacks(String method, int count) {
        return await(() -> nativeCallBacks(method), count);
    }

    /** Runs the main looper 100 ms on, after giving background threads a moment. */
    public static void idle() {
        try {
            // The sleep gives background threads time to post their work before the looper runs
            // it. An interrupt is kept as the thread's flag.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
