/*
 * Shares text to Telegram by opening its public share web link with ACTION_VIEW in whichever app
 * handles that URL, and reports launch failures to Lua.
 */
package com.game.entity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.share.ShareSDKBridge;

import java.util.HashMap;

public class ShareTelegram extends BaseShare{
	private static ShareTelegram instance = new ShareTelegram();
	
	public static ShareTelegram getInstance() {
		return instance;
	}

	@Override
	public void toShare(String shareContent) {
		try {
			Log.i(TAG, "shareContent:" + shareContent);
			Intent sendIntent = new Intent();  
			sendIntent.setAction(Intent.ACTION_VIEW);  
			// Uri.encode percent-escapes the text, so "hi there" becomes text=hi%20there in the
			// query.
			sendIntent.setData(Uri.parse("https://telegram.me/share/url?text=" + Uri.encode(shareContent)));  
			sendIntent.putExtra(Intent.EXTRA_TEXT,shareContent);
			Cocos2dxActivityWrapper.getContext().startActivity(sendIntent);
		} catch (Exception e) {
			e.printStackTrace();
			// Only launch errors reach Lua; a successful start reports nothing from here.
			ShareSDKBridge.callLuaShareToPlatformResult("failed",true);
		}
	}

	@Override
	public void share(HashMap<String, String> paramsMap) {
		
		
	}

	@Override
	public void sharePic(HashMap<String, String> paramsMap) {
		
		
	}
	
	
}
