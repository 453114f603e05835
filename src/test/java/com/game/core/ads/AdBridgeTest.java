/*
 * Robolectric tests that drive AdBridge's static methods and check the JSON status strings
 * delivered to Lua callback numbers. Each test starts AppActivity so the plugin manager holds an
 * AdPlugin. The statuses helper waits for a given number of answers on one callback and keeps only
 * their status fields, so the asserted list shows the order of the reward-ad lifecycle events.
 */
package com.game.core.ads;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.LuaCalls;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Waits for count answers on callback, parses each one as JSON and collects its status field
     * in arrival order. An answer without a status field makes getString throw JSONException.
     */
    private static List<String> statuses(int callback, int count) throws JSONException {
        List<String> statuses = new ArrayList<>();
        for (String value : LuaCalls.await(callback, count)) {
            statuses.add(new JSONObject(value).getString("status"));
        }
        return statuses;
    }

    /**
     * preloadRewardAd takes no callback of its own. Its "loaded" status is expected on 101, the
     * callback recorded by the earlier banner call.
     */
    @Test
    public void preloadReportsLoadedToTheRecordedCallback() throws JSONException {
        AdBridge.showAdBanner(0, 0, 1, 101);
        AdBridge.preloadRewardAd(null);

        assertEquals(Arrays.asList("loaded"), statuses(101, 1));
    }

    @Test
    public void showRewardedOnALoadedAdRewardsAndLoadsTheNext() throws JSONException {
        AdBridge.preloadRewardAd("rewarded_unit");
        LuaCalls.idle();
        AdBridge.showAdRewarded("rewarded_unit", 102);

        assertEquals(Arrays.asList("rewardServerStarted", "closed", "rewarded", "loaded"), statuses(102, 4));
    }

    @Test
    public void showRewardedBeforeAnyPreloadPreloadsThenPlays() throws JSONException {
        AdBridge.showAdRewarded(null, 103);

        assertEquals(Arrays.asList("loaded", "rewardServerStarted", "closed", "rewarded", "loaded"), statuses(103, 5));
    }

    @Test
    public void showRewardedOnAnAdThatIsNotReadyFailsAndRetriesTheLoad() throws JSONException {
        AdPlugin adPlugin = (AdPlugin) activity.getPluginManager().findPluginByClass(AdPlugin.class).get(0);
        adPlugin.initRewardVideoAd("unloaded_unit");
        AdBridge.showAdRewarded("unloaded_unit", 104);

        assertEquals(Arrays.asList("failed", "loaded"), statuses(104, 2));
    }

    @Test
    public void showRewardedThatFailsToDisplayAnswersFailedAndTheNextShowPlays() throws JSONException {
        AdBridge.preloadRewardAd("rewarded_unit");
        LuaCalls.idle();
        MaxRewardedAd.failNextShow();
        AdBridge.showAdRewarded("rewarded_unit", 111);
        assertEquals(Arrays.asList("failed", "loaded"), statuses(111, 2));

        AdBridge.showAdRewarded("rewarded_unit", 112);
        assertEquals(Arrays.asList("rewardServerStarted", "closed", "rewarded", "loaded"), statuses(112, 4));
    }

    @Test
    public void hideRewardedAnswersHide() throws JSONException {
        AdBridge.hideAdRewarded(105);

        JSONObject result = new JSONObject(LuaCalls.await(105, 1).get(0));
        assertEquals("hide", result.getString("status"));
        assertEquals("{}", result.getString("msg"));
    }

    /**
     * Status changes are expected on the callback of the interstitial show (107), not on the later
     * banner hide calls. hideRewardAds answers on 110, the callback recorded by
     * hideAdInterstitial.
     */
    @Test
    public void bannerAndInterstitialCallsRecordWhereLaterResultsGo() throws JSONException {
        AdBridge.showFillAdBanner(0, 0, 320, 50, 106);
        AdBridge.preloadRewardAd(null);
        assertEquals(Arrays.asList("loaded"), statuses(106, 1));

        AdBridge.showAdInterstitial(107);
        AdBridge.hideAdBanner(108);
        AdBridge.hideFillAdBanner(109);
        AdBridge.hideAdInterstitial(110);
        LuaCalls.idle();
        AdPlugin adPlugin = (AdPlugin) activity.getPluginManager().findPluginByClass(AdPlugin.class).get(0);
        adPlugin.setRewardVideoStatus("clicked", "{}");
        adPlugin.hideRewardAds();

        assertEquals(Arrays.asList("clicked"), statuses(107, 1));
        assertEquals(Arrays.asList("hide"), statuses(110, 1));
    }
}
