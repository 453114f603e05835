/*
 * Game activity that loads language text and then creates and registers the ad, Facebook and share
 * plugins, after the wrapper's onCreate has run.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;
import com.game.core.ads.AdPlugin;
import com.game.core.facebook.FacebookPlugin;
import com.game.core.share.ShareSDKPlugin;
import com.game.entity.Lang;

import org.cocos2dx.lib.Cocos2dxLang;

public class AppActivity extends Cocos2dxActivityWrapper {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lang.getInstance().loadText(this);
        Cocos2dxLang.getInstance().loadText(this);

        registerPlugin(new AdPlugin(mFrameLayout), "AdPlugin");
        registerPlugin(new FacebookPlugin(), "FacebookPlugin");
        registerPlugin(new ShareSDKPlugin(false), "ShareSDKPlugin");
    }

    /**
     * The id is set and the plugin is listed before initialize runs, so a plugin can already be
     * found by class during initialization; all of this finishes before observers get onCreate.
     */
    private void registerPlugin(IPlugin plugin, String id) {
        plugin.setId(id);
        getPluginManager().registerPlugin(plugin);
        plugin.initialize();
    }
}
