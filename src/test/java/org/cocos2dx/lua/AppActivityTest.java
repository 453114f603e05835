/*
 * Robolectric tests that build AppActivity and check what it sets up: the plugins its
 * PluginManager holds, the texts of Lang and Cocos2dxLang, where the content view sits relative to
 * the action bar, and how Cocos2dxActivityUtil.runOnResumed behaves across pause and resume. Each
 * test builds its own activity with Robolectric.buildActivity, and setup() takes it through
 * create, start and resume before any check runs.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.game.core.Cocos2dxActivityUtil;
import com.game.core.IPlugin;
import com.game.core.PluginManager;
import com.game.core.ads.AdPlugin;
import com.game.core.facebook.FacebookPlugin;
import com.game.core.share.ShareSDKPlugin;
import com.game.entity.Lang;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLang;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsWithItsPluginsAndTexts() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        PluginManager pluginManager = activity.getPluginManager();
        assertEquals(1, pluginManager.findPluginByClass(AdPlugin.class).size());
        assertEquals(1, pluginManager.findPluginByClass(FacebookPlugin.class).size());
        assertEquals(1, pluginManager.findPluginByClass(ShareSDKPlugin.class).size());
        assertEquals("FacebookPlugin", ((FacebookPlugin) pluginManager.findPluginByClass(FacebookPlugin.class).get(0)).getId());
        // FacebookPlugin's init is only seen through log lines under FacebookSdk.TAG, so at least
        // one must be there.
        assertTrue("FacebookPlugin's init ran", ShadowLog.getLogsForTag(FacebookSdk.TAG).size() > 0);
        // These expect the English texts, as given under Robolectric's default locale.
        assertEquals("Play Conquian with me!", Lang.getInstance().getInvite_link_text());
        assertEquals("OK", Cocos2dxLang.getInstance().getCertain_text());
        assertEquals("Operation failed, please try again", Cocos2dxLang.getInstance().getOpeartor_error_text());

        List<String> plugins = new ArrayList<>();
        for (IPlugin plugin : pluginManager.findPluginByClass(IPlugin.class)) {
            plugins.add(plugin.getClass().getSimpleName());
        }
        // Printing only shows the started state in the test output and asserts nothing.
        System.out.println("Started " + activity.getClass().getName() + " with plugins " + plugins
                + "; invite text \"" + Lang.getInstance().getInvite_link_text() + "\"; Cocos2dxLang texts \""
                + Cocos2dxLang.getInstance().getCertain_text() + "\", \"" + Cocos2dxLang.getInstance().getOpeartor_error_text() + "\"");
    }

    @Test
    public void contentStartsBelowTheActionBar() {
        // visible() attaches the window so that views are laid out and have screen positions.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().visible().get();

        int[] contentOnScreen = new int[2];
        activity.findViewById(android.R.id.content).getLocationOnScreen(contentOnScreen);
        assertTrue(activity.getActionBar().getHeight() > 0);
        // The content's top on screen must equal the action bar height, so a bar 56 px tall puts
        // the content at y 56.
        assertEquals(activity.getActionBar().getHeight(), contentOnScreen[1]);
    }

    @Test
    public void runOnResumedWaitsWhilePausedAndRunsOnResume() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        final List<String> ran = new ArrayList<>();

        // Pausing first puts the activity in the state where runOnResumed must hold the task back.
        controller.pause();
        Cocos2dxActivityUtil.runOnResumed(() -> ran.add("while paused"));
        assertEquals(0, ran.size());

        controller.resume();
        // resume() has already run the held task by the time it returns, with no looper idling in
        // between.
        assertEquals(1, ran.size());
        Cocos2dxActivityUtil.runOnResumed(() -> ran.add("while resumed"));
        // Once resumed, runOnResumed runs the task at once, so the count goes straight to 2.
        assertEquals(2, ran.size());
    }
}
