/*
 * Sends text content to one target app through an ACTION_SEND intent pinned to that app's package,
 * and reports failures back to Lua through ShareSDKBridge. share checks for empty content and
 * whether the app is installed before it builds the intent, while toShare builds the same intent
 * with no checks.
 */
package com.game.entity;

import android.content.Intent;
import android.text.TextUtils;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.share.ShareSDKBridge;
import com.game.utils.CommonUtils;

import java.util.HashMap;

public class ShareLine extends BaseShare {
	private static ShareLine instance = new ShareLine();

	public static ShareLine getInstance() {
		return instance;
	}

	@Override
	public void share(HashMap<String, String> params) {
		String shareContent = params.get(SHARE_CONTENT);
		System.out.println(shareContent);

		if (TextUtils.isEmpty(shareContent)) {
			return;
		}

		// When the app is missing, the intent is never started and Lua receives the uninstalled
		// result instead of failed.
		if (CommonUtils.isAppInstalled("line")) {
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/*");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
				sendIntent.setPackage("jp.naver.line.android");
				Cocos2dxActivityWrapper.getContext().startActivity(sendIntent);

			} catch (Exception e) {
				e.printStackTrace();
				ShareSDKBridge.callLuaShareToLineResult("failed",true);
			}

		} else {
			ShareSDKBridge.callLuaShareToLineResult("uninstalled",true);
		}
	}

	/**
	 * Unlike share, no empty-content or installed check runs here, so a missing app surfaces as an
	 * exception from startActivity and is reported as failed.
	 */
	public void toShare(String content) {
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/*");
			sendIntent.putExtra(Intent.EXTRA_TEXT, content);
			sendIntent.setPackage("jp.naver.line.android");
			Cocos2dxActivityWrapper.getContext().startActivity(sendIntent);

		} catch (Exception e) {
			e.printStackTrace();
			ShareSDKBridge.callLuaShareToPlatformResult("failed",true);
		}
	}

	@Override
	public void sharePic(HashMap<String, String> paramsMap) {

	}

}
