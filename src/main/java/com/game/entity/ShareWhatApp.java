/*
 * Sends text to WhatsApp through an ACTION_SEND intent restricted to the WhatsApp package, and
 * reports problems to Lua through ShareSDKBridge.
 */
package com.game.entity;

import android.content.Intent;
import android.text.TextUtils;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.share.ShareSDKBridge;
import com.game.utils.CommonUtils;

import java.util.HashMap;

public class ShareWhatApp extends BaseShare {
	private static ShareWhatApp instance = new ShareWhatApp();

	public static ShareWhatApp getInstance() {
		return instance;
	}

	@Override
	public void share(HashMap<String, String> params) {
		String shareContent = params.get(SHARE_CONTENT);

		// Empty or missing content is dropped without any Lua callback.
		if (TextUtils.isEmpty(shareContent)) {
			return;
		}

		// share reports failure through the WhatsApp result callback, while toShare skips the
		// install check and uses the platform callback.
		if (!CommonUtils.isAppInstalled("whatsapp")) {
			ShareSDKBridge.callLuaShareToWhatAppResult("uninstalled", true);
		} else if (!sendToWhatsApp(shareContent)) {
			ShareSDKBridge.callLuaShareToWhatAppResult("failed", true);
		}
	}

	@Override
	public void toShare(String content) {
		if (!sendToWhatsApp(content)) {
			ShareSDKBridge.callLuaShareToPlatformResult("failed", true);
		}
	}

	private boolean sendToWhatsApp(String content) {
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/*");
			sendIntent.putExtra(Intent.EXTRA_TEXT, content);
			sendIntent.setPackage("com.whatsapp");
			// startActivity throws ActivityNotFoundException when nothing in the package accepts
			// the intent, and the method then returns false.
			Cocos2dxActivityWrapper.getContext().startActivity(sendIntent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
