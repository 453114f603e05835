/*
 * Sends text to one target app by pinning an ACTION_SEND intent to its package in toShare. The
 * map-based share and sharePic overrides do nothing, so callers must use toShare.
 */
package com.game.entity;

import android.content.Intent;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.share.ShareSDKBridge;

import java.util.HashMap;

public class ShareViber extends BaseShare {
	private static ShareViber instance = new ShareViber();

	public static ShareViber getInstance() {
		return instance;
	}

	@Override
	public void toShare(String content) {
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/*");
			sendIntent.putExtra(Intent.EXTRA_TEXT, content);
			sendIntent.setPackage("com.viber.voip");
			Cocos2dxActivityWrapper.getContext().startActivity(sendIntent);

		} catch (Exception e) {
			e.printStackTrace();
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
