/*
 * Shares plain text through the system chooser, like BaseShare's default, but also reports a start
 * failure to Lua as failed. share pulls SHARE_CONTENT from the map and delegates to toShare.
 */
package com.game.entity;

import android.content.Intent;
import android.text.TextUtils;

import com.game.core.share.ShareSDKBridge;

import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;

public class SharePlatform extends BaseShare{
	private static SharePlatform instance = new SharePlatform();
	public static final String TAG = "SharePlatform";
	public static SharePlatform getInstance(){
		return instance;
	}
	
	@Override
	public void share(HashMap<String, String> paramsMap) {
		String shareContent = paramsMap.get(SHARE_CONTENT);
		// The same check runs again in toShare, so toShare stays guarded when it is called
		// directly with a string.
		if(TextUtils.isEmpty(shareContent)){
			return;
		}
		toShare(shareContent);
	}
	
	
	public void toShare(String shareContent){
		if(TextUtils.isEmpty(shareContent)){
			return;
		}
		try {
			Intent sendIntent = new Intent();  
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT,shareContent);
			AppActivity.getContext().startActivity(Intent.createChooser(sendIntent,Lang.getInstance().getInvite_link_text()));
		} catch (Exception e) {
			e.printStackTrace();
			ShareSDKBridge.callLuaShareToPlatformResult("failed",true);
		}
	}
	
	
}
