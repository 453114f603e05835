/*
 * Wraps the AppLovin MAX rewarded-ad SDK for a Cocos2d-x game and reports each ad event back to
 * Lua as a status string. initialize starts the SDK and registers for lifecycle callbacks;
 * preloadRewardVideo or showRewardAds then create the single MaxRewardedAd lazily and load it. The
 * listener and the show logic share isLoadingFlag, isShowFlag and isNeedPreloadAndPlay to decide
 * whether a show request plays now, answers "loading", or waits for a load to finish. Every status
 * passes through setRewardVideoStatus, which can schedule a delayed reload after a failure before
 * forwarding to AdBridge.
 */
package com.game.core.ads;

import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;
import com.game.core.LifecycleObserverAdapter;

import java.util.concurrent.TimeUnit;

public class AdPlugin extends LifecycleObserverAdapter implements IPlugin {
    public static final String TAG = "AdPlugin";
    private String REWARDED_VIDEO_ID = "YOUR_REWARDED_AD_UNIT_ID";//激励视频
    private FrameLayout frameLayout;
    /**
     * Caps the delayed reloads in setRewardVideoStatus; with retryTimes starting at 1 and only
     * ever incremented, just one reload is scheduled.
     */
    private int MAX_RETRY_TIMES = 2;
    private int retryTimes = 1;

    private boolean isShowFlag = false;
    private boolean isLoadingFlag = false;
    private boolean isInitializedFlag = false;
    /**
     * Set when a show is requested before any ad object exists, so the next load callback, success
     * or failure, goes straight back into showRewardAds.
     */
    private boolean isNeedPreloadAndPlay;
    private int MAX_RETRY_TIMES_PRELOAD_TIMES = 1;
    private int retryPreloadTime = 0;
    private String ads_rewarded_place_id;

    private MaxRewardedAd rewardedVideoAd;

    public AdPlugin(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public void setId(String id) {

    }

    @Override
    public void initialize() {
        try {
            initAppLovin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration happens even if SDK start-up threw, so lifecycle callbacks still reach this
        // plugin.
        Cocos2dxActivityWrapper.getContext().addObserver(this);
    }

    public void initRewardVideoAd(final String placeId) {
        // Only one ad object is kept; a later call with another placeId is ignored until
        // releaseRewardVideoAd clears it.
        if (rewardedVideoAd != null) {
            Log.d(TAG, "initRewardVideoAd ad is not null, placeId = " + placeId);
            return;
        }

        Log.d(TAG, "initRewardVideoAd placeId = " + placeId);
        try {
            rewardedVideoAd = MaxRewardedAd.getInstance(placeId, Cocos2dxActivityWrapper.getContext());
            // Listener callbacks drive the state flags; every event except onAdDisplayed and
            // onAdHidden is forwarded to Lua through setRewardVideoStatus.
            rewardedVideoAd.setListener(new MaxRewardedAdListener() {
                public void onRewardedVideoStarted(MaxAd ad) {
                    Log.d(TAG, "onRewardedVideoStarted");
                    setRewardVideoStatus("rewardServerStarted", "{}");
                }

                public void onRewardedVideoCompleted(MaxAd ad) {
                    Log.d(TAG, "onRewardedVideoCompleted");
                    setRewardVideoStatus("closed", "{}");
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    Log.d(TAG, "onUserRewarded");
                    setRewardVideoStatus("rewarded", "{}");
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.d(TAG, "onAdLoaded");
                    isLoadingFlag = false;
                    setRewardVideoStatus("loaded", "{}");
                    // Completes a show that was requested while no ad existed: showRewardAds
                    // created and loaded it, and now plays it.
                    if (isNeedPreloadAndPlay) {
                        isNeedPreloadAndPlay = false;
                        showRewardAds(placeId);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Clearing the show guard here lets later requests through once the ad is on
                    // screen rather than after it closes.
                    isShowFlag = false;
                    Log.d(TAG, "onAdDisplayed");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d(TAG, "onAdHidden");
                    // Reloads right after the ad closes so the next request finds a ready ad;
                    // isLoadingFlag makes show requests answer "loading" until onAdLoaded or
                    // onAdLoadFailed clears it.
                    isLoadingFlag = true;
                    isNeedPreloadAndPlay = false;
                    rewardedVideoAd.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.d(TAG, "onAdClicked");
                    setRewardVideoStatus("clicked", "{}");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.d(TAG, "onAdLoadFailed");
                    isLoadingFlag = false;
                    // A pending play request is handed to showRewardAds, which finds the ad not
                    // ready and reports "failed" itself, so the else branch avoids a second
                    // failure report.
                    if (isNeedPreloadAndPlay) {
                        isNeedPreloadAndPlay = false;
                        showRewardAds(placeId);
                    } else {
                        setRewardVideoStatus("failed", "{}");
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.d(TAG, "onAdDisplayFailed");
                    isShowFlag = false;
                    setRewardVideoStatus("failed", "{}");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field lets the next initRewardVideoAd build a fresh ad, possibly for another
     * placeId.
     */
    public void releaseRewardVideoAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * Resolves the place id (null means the stored or default id), lazily creates the ad, then
     * starts a load and marks loading so showRewardAds waits.
     */
    public void preloadRewardVideo(String placeId) {
        //如果没配置placeId 就取默认的placeId
        if (placeId == null) {
            placeId = getPlaceId();
        }
        //判断placeId是否匹配
        if (placeId != ads_rewarded_place_id) {
            setPlaceId(placeId);
        }
        //如果ad为空，则初始化广告资源
        if (rewardedVideoAd == null) {
            initRewardVideoAd(placeId);
        }
        //如果ad不为空，则去预加载广告
        if (rewardedVideoAd != null) {
            Log.d(TAG, "preloadAds rewardedVideoAd");
            isLoadingFlag = true;
            try {
                rewardedVideoAd.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showRewardAds(String placeId) {
        Log.d(TAG, "showRewardVideoAd");

        // Either guard answers "loading" with an empty data string instead of "{}", and does
        // nothing else.
        if (isLoadingFlag) {
            Log.d(TAG, "isLoading>>>>>");
            setRewardVideoStatus("loading", "");
        } else if (isShowFlag) {
            Log.d(TAG, "isShowFlag>>>");
            setRewardVideoStatus("loading", "");
        } else {
            if (rewardedVideoAd == null) {
                isNeedPreloadAndPlay = true;
                retryPreloadTime += 1;
                // retryPreloadTime starts at 0: the first null-ad request makes it 1 and preloads;
                // a second makes it 2, which exceeds 1, so it reports failure and resets to 1, and
                // from then on each null-ad request fails at once.
                if (retryPreloadTime > MAX_RETRY_TIMES_PRELOAD_TIMES) {
                    setRewardVideoStatus("failed", "{}");
                    retryPreloadTime = 1;
                    Log.d(TAG, "超时次数超过3次，直接跳出循环");
                } else {
                    Log.d(TAG, "检测到奖励视频为空，重新预加载");
                    preloadRewardVideo(placeId);
                }
            } else {
                // If the ad exists but is not loaded, the request fails rather than waiting, and
                // that failure may trigger the delayed reload.
                if (rewardedVideoAd.isReady()) {
                    Log.d(TAG, "ready showRewardVideo");
                    // Set before showAd so a second request during display is answered "loading";
                    // the catch clears it if showAd throws.
                    isShowFlag = true;
                    try {
                        rewardedVideoAd.showAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isShowFlag = false;
                    }
                } else {
                    Log.d(TAG, "not ready");
                    setRewardVideoStatus("failed", "{}");
                }
            }
        }
    }

    /**
     * Only forwards a "hide" status to Lua; the ad object is not touched.
     */
    public void hideRewardAds() {
        AdBridge.callLuaHideAdCompleteCallback("hide", "{}");
    }

    public String getPlaceId() {
        if (ads_rewarded_place_id == null) {
            //如果没配置placeId就给一个默认值
            return REWARDED_VIDEO_ID;
        } else {
            return ads_rewarded_place_id;
        }
    }

    /**
     * Null or empty input falls back to the built-in default id, so getPlaceId returns a non-null
     * id afterward.
     */
    public void setPlaceId(String arg) {
        if (arg == null || arg.equals("")) {
            ads_rewarded_place_id = REWARDED_VIDEO_ID;
        } else {
            ads_rewarded_place_id = arg;
        }
    }

    /**
     * Central outlet for ad events: every status reaches AdBridge.callLuaShowAdCompleteCallback,
     * and a "failed" status may also schedule a reload first.
     */
    public void setRewardVideoStatus(String status, String dataStr) {
        Log.d(TAG, "setRewardVideoStatus status = " + status + " dataStr = " + dataStr);
        if (status == "failed") {
            if (retryTimes < MAX_RETRY_TIMES) {
                retryTimes += 1;
                // Exponential backoff in seconds capped at 2^6: with retryTimes just raised to 2
                // the delay is 2^2 = 4 s, i.e. 4000 ms.
                long delayInMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, retryTimes))); // 计算延迟时间
                // new Handler() binds to the calling thread's Looper, so this path must run on a
                // thread that has one; the delayed reload sets isLoadingFlag so show requests wait
                // for its result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingFlag = true;
                        try {
                            rewardedVideoAd.loadAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, delayInMillis);
            }
        }
        AdBridge.callLuaShowAdCompleteCallback(status, dataStr);
    }

    /**
     * Selects MAX as the mediation provider before initializing; isInitializedFlag is set only
     * when the SDK reports completion.
     */
    public void initAppLovin() {
        Log.d(TAG, "initAppLovin");
        try {
            AppLovinSdk.getInstance(Cocos2dxActivityWrapper.getContext()).setMediationProvider("max");
            AppLovinSdk.initializeSdk(Cocos2dxActivityWrapper.getContext(), new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    isInitializedFlag = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lifecycle and permission callbacks are no-ops, so pausing or resuming the activity leaves ad
     * state unchanged.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
