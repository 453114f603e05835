/*
 * Lets Lua script code start shares and image compression, and delivers the outcomes back as Lua
 * function calls. Each entry point first stores the Lua callback handle in a static slot,
 * releasing the handle it replaces. It then finds the registered ShareSDKPlugin and posts the
 * matching plugin call to the UI thread after 50 ms. Results return through the callLua methods,
 * which go through Cocos2dxActivityUtil.runOnResumed and then onto the GL thread, and call
 * whatever handle the slot holds at that moment. Facebook, test and picture shares all use the
 * single shareCompleteCallBackId slot, so a later request replaces the earlier request's callback.
 */
package com.game.core.share;

import android.util.Log;

import com.game.core.Cocos2dxActivityUtil;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ShareSDKBridge {

    private static final String TAG = "ShareSDKBridge";
    /**
     * Each field holds a Lua function handle from Cocos2dxLuaJavaBridge, with -1 meaning no
     * callback is held. A slot keeps its handle until the next setter call for that slot releases
     * it.
     */
    private static int compressBitmapCallBack = -1;
    private static int shareCompleteCallBackId = -1;
    private static int shareToLineCallBack = -1;
    private static int shareToPlatformCallback = -1;
    private static int shareToWAPPCallBack = -1;

    /**
     * Returns the first plugin the activity's plugin manager has registered as ShareSDKPlugin, or
     * null when there is none. On null, callers skip the share but keep the callback they already
     * stored, so that callback gets no result from this request.
     */
    private static ShareSDKPlugin getSharePlugin(){
        List<IPlugin> pluginList=Cocos2dxActivityWrapper.getContext().getPluginManager().findPluginByClass(ShareSDKPlugin.class);
        if(pluginList!=null&&pluginList.size()>0){
            return (ShareSDKPlugin)pluginList.get(0);
        }
        Log.d(TAG,"ShareSDKBridge not found");
        return null ;
    }

    /**
     * The callback is stored before the plugin lookup so that a result reported later reaches it.
     * The share itself runs on the UI thread after a 50 ms delay.
     */
    public static void showFBShare(final String url, int callback){
        setShareCallBack(callback);
        final ShareSDKPlugin shareSDK = getSharePlugin();

        if(shareSDK != null){
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    shareSDK.showFBShare(url);
                }
            }, 50);
        }
    }

    /**
     * Line results arrive via callLuaShareToLineResult, which reads shareToLineCallBack.
     */
    public static void showLineShare(final String url, int callback) {
        setShareToLineCallBack(callback);
        final ShareSDKPlugin shareSDK = getSharePlugin();

        if (shareSDK != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    shareSDK.showLineShare(url);
                }
            }, 50);
        }
    }

    public static void showWAPPShare(final String url, int callback) {
        setShareToWAPPCallBack(callback);
        final ShareSDKPlugin shareSDK = getSharePlugin();

        if (shareSDK != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    shareSDK.showWAPPShare(url);
                }
            }, 50);
        }
    }

    /**
     * params is a JSON string parsed by ShareSDKPlugin.shareToPlatform. Its result, including
     * "failed", comes back through callLuaShareToPlatformResult.
     */
    public static void shareToPlatform(final String params, int callback) {
        setShareToPlatformCallback(callback);
        final ShareSDKPlugin shareSDK = getSharePlugin();

        if (shareSDK != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    shareSDK.shareToPlatform(params);
                }
            }, 50);
        }
    }


    /**
     * On the plugin side this only logs its arguments, but it still replaces the shared completion
     * callback.
     */
    public static void showTestShare(final int shareId, final String shareContent,final String url, int callback){
        setShareOtherCallBack(callback);
        final ShareSDKPlugin shareSDK = getSharePlugin();

        if(shareSDK != null){
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    shareSDK.showTestShare(shareContent,url,shareId);
                }
            }, 50);
        }
    }

    /**
     * Uses the same completion slot as showFBShare, so a picture share started while another share
     * is pending releases that share's callback.
     */
    public static void showSharePic(final int shareId,final String shareTitle,final String shareContent,final String picUrl, int callback, final String shareUrl){
        setShareOtherCallBack(callback);
        final ShareSDKPlugin shareSDK = getSharePlugin();

        if(shareSDK != null){
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    shareSDK.showPhotoShare(shareTitle,shareContent,picUrl,shareId,shareUrl);
                }
            }, 50);
        }
    }

    /**
     * sharePicName is the only value passed on, under the SHARE_PIC key; no title, content or URL
     * is sent.
     */
    public static void showShareOnlyPic(final int shareId,final String sharePicName, int callback){
        setShareOtherCallBack(callback);
        final ShareSDKPlugin shareSDK = getSharePlugin();

        if(shareSDK != null){
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    shareSDK.shareOnlyPhotoShare(sharePicName,shareId);
                }
            }, 50);
        }
    }

    /**
     * The compressed file path, or "failed", comes back through callLuaCompressResult.
     */
    public static void compressBitmap(final String picName, int callback) {
        setCompressPicResultCallBack(callback);
        final ShareSDKPlugin shareSDK = getSharePlugin();

        if (shareSDK != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    shareSDK.compressBitmap(picName);
                }
            }, 50);
        }
    }

    /**
     * The held handle is released before the new one is taken, so the Lua side no longer keeps the
     * old function referenced. Passing -1 just clears the slot.
     */
    public static void setShareCallBack(int callback){
        if(shareCompleteCallBackId != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareCompleteCallBackId);
            shareCompleteCallBackId = -1 ;
        }
        if(callback != -1 ){
            shareCompleteCallBackId = callback ;
        }
    }

    /**
     * Unlike setShareCallBack, this stores the argument unconditionally; with -1 the end state is
     * the same, an empty slot.
     */
    public static void setCompressPicResultCallBack(int callback) {
        if (compressBitmapCallBack != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(compressBitmapCallBack);
            compressBitmapCallBack = -1;
        }

        compressBitmapCallBack = callback;
    }

    /**
     * Writes the same slot as setShareCallBack, so both kinds of share report through
     * callLuaShareCompleteCallbackMethod.
     */
    public static void setShareOtherCallBack(int callback){
        if(shareCompleteCallBackId != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareCompleteCallBackId);
            shareCompleteCallBackId = -1 ;
        }
        if(callback != -1 ){
            shareCompleteCallBackId = callback ;
        }
    }

    public static void setShareToLineCallBack(int callback) {
        if (shareToLineCallBack != -1) {
            Log.d(TAG, "release lua function " + shareToLineCallBack);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareToLineCallBack);
            shareToLineCallBack = -1;
        }

        shareToLineCallBack = callback;
    }

    public static void setShareToWAPPCallBack(int callback) {
        if (shareToWAPPCallBack != -1) {
            Log.d(TAG, "release lua function " + shareToWAPPCallBack);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareToWAPPCallBack);
            shareToWAPPCallBack = -1;
        }

        shareToWAPPCallBack = callback;
    }

    public static void setShareToPlatformCallback(int callback) {
        if (shareToPlatformCallback != -1) {
            Log.d(TAG, "release lua function " + shareToPlatformCallback);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareToPlatformCallback);
            shareToPlatformCallback = -1;
        }

        shareToPlatformCallback = callback;
    }

    /**
     * isMainThread picks the route. True adds a check that the activity context exists and a 50 ms
     * delay on the GL thread; false posts with no delay and no context check. On either route the
     * handle is read when the runnable runs, so a callback set in between receives this result.
     */
    public static void callLuaShareToLineResult(final String result, boolean isMainThread) {
        Log.d(TAG, "callLuaShareToLineResult " + Thread.currentThread().getId());
        if (isMainThread) {
            if (Cocos2dxActivityWrapper.getContext() != null) {
                Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                // The Lua function is called on the GL thread, where the cocos2d-x
                                // Lua engine runs.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareToLineCallBack, result);
                            }
                        }, 50);
                    }
                });
            }
        } else {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "call lua function callLuaShareToLineResultCallBack " + shareToLineCallBack + " " + result);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareToLineCallBack, result);
                        }
                    });
                }
            });
        }
    }

    /**
     * Takes the same two routes as callLuaShareToLineResult but reads shareToWAPPCallBack.
     */
    public static void callLuaShareToWhatAppResult(final String result, boolean isMainThread) {
        Log.d(TAG, "callLuaShareToWhatAppResult " + result);
        if (isMainThread) {
            if (Cocos2dxActivityWrapper.getContext() != null) {
                Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareToWAPPCallBack, result);
                            }
                        }, 50);
                    }
                });
            }
        } else {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "call lua function callLuaShareToWhatAppResult " + shareToWAPPCallBack + " " + result);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareToWAPPCallBack, result);
                        }
                    });
                }
            });
        }
    }

    /**
     * ShareSDKPlugin.shareToPlatform calls this with isMainThread true, since it runs inside the
     * UI-thread runnable that shareToPlatform posts.
     */
    public static void callLuaShareToPlatformResult(final String result, boolean isMainThread) {
        Log.d(TAG, "callLuaShareToPlatformResult " + result);
        if (isMainThread) {
            if (Cocos2dxActivityWrapper.getContext() != null) {
                Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareToPlatformCallback, result);
                            }
                        }, 50);
                    }
                });
            }
        } else {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "call lua function callLuaShareToPlatformResult " + shareToPlatformCallback + " " + result);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareToPlatformCallback, result);
                        }
                    });
                }
            });
        }
    }

    /**
     * The slot is checked once before scheduling and again on the GL thread, because a setter call
     * in between may have released the handle and reset the slot to -1.
     */
    public static void callLuaShareCompleteCallbackMethod(final String resultCodeStr){
        Log.d(TAG,"callLuaShareCompleteCallbackMethod resultCodeStr:"+resultCodeStr);
        if(shareCompleteCallBackId != -1){
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (shareCompleteCallBackId != -1) {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareCompleteCallBackId, resultCodeStr);
                            }
                        }
                    });
                }

            });
        }
    }

    /**
     * Package-private; ShareSDKPlugin.compressBitmap calls it with the JPEG path or "failed". The
     * slot is checked twice, as in callLuaShareCompleteCallbackMethod.
     */
    static void callLuaCompressResult(final String resultCodeStr) {
        Log.d(TAG, "callLuaCompressResult resultCodeStr:" + resultCodeStr);
        if (compressBitmapCallBack != -1) {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (compressBitmapCallBack != -1) {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(compressBitmapCallBack, resultCodeStr);
                            }
                        }
                    });
                }

            });
        }
    }
}
