/*
 * Static entry points called from Lua pass ad requests to the first AdPlugin found in the
 * activity's plugin manager, and keep Lua callback handles for reporting results. Each public
 * method looks up the plugin and, only if one exists, schedules a task on the UI thread 50 ms
 * later. That task stores the handle in adShowCallBack or adHideCallBack; the rewarded methods
 * also call the plugin, and the preload method only calls the plugin. The package-private callLua
 * methods later read those handles, wait until the activity is resumed, then move to the GL thread
 * to pass Lua a JSON string holding status and msg. A handle of -1 means none is registered.
 */
package com.game.core.ads;

import android.util.Log;

import com.game.core.Cocos2dxActivityUtil;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class AdBridge {
    private static final String TAG = AdPlugin.TAG;

    /**
     * Lua function handle used when a show result arrives. It is replaced by each show call and
     * never reset after a report, so later show results reuse the last handle.
     */
    private static int adShowCallBack = -1;
    /**
     * Lua function handle for hide results. It is reset to -1 after a report succeeds, so a second
     * hide result with no new hide call is dropped.
     */
    private static int adHideCallBack = -1;

    /**
     * When several plugins match, the first one is used. A null or empty lookup logs and returns
     * null, and every caller then skips its work without storing a handle.
     */
    private static AdPlugin getAdPlugin() {
        List<IPlugin> listPlugin = Cocos2dxActivityWrapper.getContext().getPluginManager().findPluginByClass(AdPlugin.class);
        if (listPlugin != null && listPlugin.size() > 0) {
            return (AdPlugin) listPlugin.get(0);
        }
        Log.d(TAG, "AdPlugin not found");
        return null;
    }

    /**
     * 新框架横幅
     * @param x 横幅位置x
     * @param y 横幅位置y
     * @param style 横幅样式
     * @param resultCallBack 结果回调
     */
    public static void showAdBanner(int x, int y, int style, int resultCallBack) {
        AdPlugin adPlugin;
        // Delay in milliseconds before the UI-thread task runs; every entry point uses the same
        // 50.
        long runDelay = 50;
        Log.d(TAG, "showAdBanner: x:" + x + ";y:" + y + ";style:" + style);
        // With no plugin found, nothing is scheduled, so Lua never receives a result for this
        // call.
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // The handle is stored only after the 50 ms delay, so a completion reported
                    // before then still goes to the previous handle.
                    adShowCallBack = resultCallBack;
                }
            }, runDelay);
        }
    }

    /**
     * 新框架横幅
     * @param resultCallBack 结果回调
     */
    public static void hideAdBanner(int resultCallBack) {
        AdPlugin adPlugin;
        long runDelay = 50;
        Log.d(TAG, "hideAdBanner");
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adHideCallBack = resultCallBack;
                }
            }, runDelay);
        }
    }

    /**
     * 新框架横幅
     * @param x 横幅位置x
     * @param y 横幅位置y
     * @param width 横幅宽
     * @param height 横幅高
     * @param resultCallBack 结果回调
     */
    public static void showFillAdBanner(int x, int y, int width, int height, int resultCallBack) {
        AdPlugin adPlugin;
        long runDelay = 50;
        Log.d(TAG, "showAdBanner: x:" + x + ";y:" + y + ";width:" + width + ";height:" + height);
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adShowCallBack = resultCallBack;
                }
            }, runDelay);
        }
    }

    /**
     * 新框架横幅
     * @param resultCallBack 结果回调
     */
    public static void hideFillAdBanner(int resultCallBack) {
        AdPlugin adPlugin;
        long runDelay = 50;
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adHideCallBack = resultCallBack;
                }
            }, runDelay);
        }
    }

    /**
     * 新框架，通过回调返回结果
     *
     * @param result 结果
     * @param resultDesc 结果描述
     */
    static void callLuaShowAdCompleteCallback(final String result, final String resultDesc) {
        // The -1 check happens at call time, but the queued task reads the field again when it
        // runs. A handle replaced in between therefore receives this result.
        if (adShowCallBack != -1) {
            // Delivery waits for the resumed state, then switches to the GL thread, where the Lua
            // call is made.
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // For example, result "success" and resultDesc "closed" produce a
                                // JSON string with status "success" and msg "closed".
                                JSONObject retParms = new JSONObject();
                                retParms.put("status", result);
                                retParms.put("msg", resultDesc);
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(adShowCallBack, retParms.toString());
                            } catch (Exception ignored) {
                                return;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 新框架，通过回调返回结果
     *
     * @param result 结果
     * @param resultDesc 结果描述
     */
    static void callLuaHideAdCompleteCallback(final String result, final String resultDesc) {
        if (adHideCallBack != -1) {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject retParms = new JSONObject();
                                retParms.put("status", result);
                                retParms.put("msg", resultDesc);
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(adHideCallBack, retParms.toString());
                                // The handle is cleared only after the Lua call returns without
                                // throwing. If that call throws, the handle stays registered.
                                adHideCallBack = -1;
                            } catch (Exception ignored) {
                                return;
                            }
                        }
                    });
                }
            });
        }
    }


        /**
         * 展示插屏广告
         * @param resultCallBack 结果回调
         */
    public static void showAdInterstitial(int resultCallBack) {
        AdPlugin adPlugin;
        long runDelay = 50;
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adShowCallBack = resultCallBack;
                }
            }, runDelay);
        }
    }

    /**
     * 关闭插屏广告
     * @param resultCallBack 结果回调
     */
    public static void hideAdInterstitial(int resultCallBack) {
        AdPlugin adPlugin;
        long runDelay = 50;
        Log.d(TAG, "hideAdInterstitial");
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adHideCallBack = resultCallBack;
                }
            }, runDelay);
        }
    }

    /**
     * 展示激励视频广告
     * @param resultCallBack 结果回调
     */
    public static void showAdRewarded(final String placeId, int resultCallBack) {
        final AdPlugin adPlugin;
        long runDelay = 50;
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // The handle is set before showRewardAds runs, so a result the plugin reports
                    // during or after that call reaches this callback.
                    adShowCallBack = resultCallBack;
                    adPlugin.showRewardAds(placeId);
                }
            }, runDelay);
        }
    }

    /**
     * 关闭激励视频广告
     * @param resultCallBack 结果回调
     */
    public static void hideAdRewarded(int resultCallBack) {
        final AdPlugin adPlugin;
        long runDelay = 50;
        Log.d(TAG, "hideAdRewarded");
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adHideCallBack = resultCallBack;
                    // The hide handle is stored before the plugin is asked to hide, so a hide
                    // result reported during or after that call reaches this callback.
                    adPlugin.hideRewardAds();
                }
            }, runDelay);
        }
    }

    /**
     * 预加载激励视频广告
     */
    public static void preloadRewardAd(final String placeId) {
        final AdPlugin adPlugin;
        long runDelay = 50;
        Log.d(TAG, "preloadRewardAd");
        if ((adPlugin = getAdPlugin()) != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // No callback handle is stored here, so this class never reports preload
                    // results back to Lua.
                    adPlugin.preloadRewardVideo(placeId);
                }
            }, runDelay);
        }
    }
}
