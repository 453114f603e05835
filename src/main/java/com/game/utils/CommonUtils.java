/*
 * Tells whether a known app is installed by looking up its package name in the package manager.
 */
package com.game.utils;

import android.content.pm.PackageManager;

import com.game.core.Cocos2dxActivityWrapper;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
	private static final Map<String, String> APP_PACKAGES = new HashMap<>();

	static {
		// Only "line" and "whatsapp" have entries, so any other name looks up a null package name.
		APP_PACKAGES.put("line", "jp.naver.line.android");
		APP_PACKAGES.put("whatsapp", "com.whatsapp");
	}

	/**
	 * 判断应用是否安装
	 * @param app 应用名 (line, whatsapp)
	 */
	public static boolean isAppInstalled(String app) {
		try {
			Cocos2dxActivityWrapper.getContext().getPackageManager().getPackageInfo(APP_PACKAGES.get(app), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
