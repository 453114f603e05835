/*
 * Bridges Lua calls to the Facebook plugin and sends the plugin's results back to Lua. Each
 * request method stores a Lua function handle in the field for its kind of request. It then finds
 * the first registered FacebookPlugin and posts the plugin call to the UI thread after 50 ms. When
 * the plugin finishes, it calls the matching callLua… method. That method reads the stored handle
 * and queues the Lua call until the activity is resumed, then runs it on the GL thread. Handles
 * live in static fields shared by the whole process, so each kind of request holds at most one
 * handle at a time.
 */
package com.game.core.facebook;

import android.util.Log;

import com.game.core.Cocos2dxActivityUtil;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FacebookBridge {

	private static final String TAG = "FacebookBridge";
	/**
	 * Each field holds the Lua function handle for one kind of request, and -1 means none is held.
	 * A handle stays held after its result has been delivered, until the next request of the same
	 * kind replaces it.
	 */
	private static int loginCallBack = -1;
	private static int getCurrentTokenCallBack = -1;
	private static int getTokenNotAuthenCallBack = -1;
	private static int authenFBTokenCallBack = -1;
	/**
	 * gameInvite and sendInvites share this field. Starting either kind of invite releases the
	 * other's handle, and any later invite result goes to the newest callback.
	 */
	private static int inviteCallBack = -1;
	private static int invitableFriendsInGameCallBack = -1;
	private static int invitableFriendsCallBack = -1;

	/**
	 * Returns the first plugin that the activity's plugin manager finds for FacebookPlugin. It
	 * returns null, with a debug log, when the lookup yields null or an empty list, and every
	 * caller checks for that null.
	 */
	public static FacebookPlugin getFacebookLoginPlugin() {
		List<IPlugin> pluginList = Cocos2dxActivityWrapper.getContext().getPluginManager().findPluginByClass(FacebookPlugin.class);
		if (pluginList != null && pluginList.size() > 0) {
			return (FacebookPlugin) pluginList.get(0);
		}
		Log.d(TAG, "FacebookPlugin not found");
		return null;
	}

	/**
	 * The callback is stored before the plugin lookup. With no plugin, the old handle is still
	 * released and the new one kept, but no request runs and no result ever reaches it. Otherwise
	 * the plugin call goes to the UI thread after 50 ms, and its result returns through
	 * callLuaLogin.
	 */
	public static void login(int callback) {
		loginCallBack = replaceCallBack(loginCallBack, callback);
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.login();
				}
			}, 50);
		}
	}

	public static void getCurrentToken(int callback) {
		getCurrentTokenCallBack = replaceCallBack(getCurrentTokenCallBack, callback);
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.getCurrentToken();
				}
			}, 50);
		}
	}

	public static void getTokenNotAuthen(int callback) {
		getTokenNotAuthenCallBack = replaceCallBack(getTokenNotAuthenCallBack, callback);
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.getTokenNotAuthen();
				}
			}, 50);
		}
	}

	public static void authenFBToken(int callback) {
		authenFBTokenCallBack = replaceCallBack(authenFBTokenCallBack, callback);
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.authenFBToken();
				}
			}, 50);
		}
	}

	/**
	 * limit is captured as final and passed unchanged to the plugin, and the result returns
	 * through callLuaInvitableFriendsInGameResult.
	 */
	public static void getInvitableFriendsInGame(final int limit, int callback) {
		invitableFriendsInGameCallBack = replaceCallBack(invitableFriendsInGameCallBack, callback);
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.getInvitableFriendsInGame(limit);
				}
			}, 50);
		}
	}

	public static void getInvitableFriends(final int limit, int callback) {
		invitableFriendsCallBack = replaceCallBack(invitableFriendsCallBack, callback);
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.getInvitableFriends(limit);
				}
			}, 50);
		}
	}

	public static void gameInvite(final String title, final String content, int callback) {
		inviteCallBack = replaceCallBack(inviteCallBack, callback);
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.gameInvite(title, content);
				}
			}, 50);
		}
	}

	/**
	 * friends reaches the plugin as one string, with no parsing here, and the result returns
	 * through callLuaInviteResult, the same path gameInvite uses.
	 */
	public static void sendInvites(final String friends, final String title, final String content, int callback) {
		inviteCallBack = replaceCallBack(inviteCallBack, callback);
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.sendInvites(friends, title, content);
				}
			}, 50);
		}
	}

	/**
	 * No callback is stored, so a purchase log never reports anything back to Lua.
	 */
	public static void purcLog(final String amount, final String value, final String currency) {
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.purcLog(amount, value, currency);
				}
			}, 50);
		}
	}

	/**
	 * Like purcLog, this stores no callback and only forwards the app id to the plugin on the UI
	 * thread.
	 */
	public static void reInitFB(final String appId) {
		final FacebookPlugin facebook = getFacebookLoginPlugin();
		if (facebook != null) {
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					facebook.reInitFB(appId);
				}
			}, 50);
		}
	}

	/**
	 * These are the result entry points used by the plugin. Each one reads the handle that is
	 * current at the moment of the call, so a result that arrives after a newer request of the
	 * same kind goes to the newer callback.
	 */
	public static void callLuaLogin(String result, boolean isMainThread) {
		callLua(loginCallBack, result, isMainThread);
	}

	public static void callLuaGetCurrentToken(String result, boolean isMainThread) {
		callLua(getCurrentTokenCallBack, result, isMainThread);
	}

	public static void callLuaGetTokenNotAuthen(String result, boolean isMainThread) {
		callLua(getTokenNotAuthenCallBack, result, isMainThread);
	}

	public static void callLuaAuthenFBToken(String result, boolean isMainThread) {
		callLua(authenFBTokenCallBack, result, isMainThread);
	}

	public static void callLuaInviteResult(String result, boolean isMainThread) {
		callLua(inviteCallBack, result, isMainThread);
	}

	public static void callLuaInvitableFriendsInGameResult(String result, boolean isMainThread) {
		callLua(invitableFriendsInGameCallBack, result, isMainThread);
	}

	public static void callLuaInvitableFriendsResult(String result, boolean isMainThread) {
		callLua(invitableFriendsCallBack, result, isMainThread);
	}

	/**
	 * Releases the previous handle unless it is the -1 sentinel, then returns the new one for the
	 * caller to store. For example, login(201) followed by login(202) releases 201 and leaves
	 * loginCallBack at 202.
	 */
	private static int replaceCallBack(int oldCallBack, int callback) {
		if (oldCallBack != -1) {
			Log.d(TAG, "release lua function " + oldCallBack);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(oldCallBack);
		}
		return callback;
	}

	/**
	 * The task waits until runOnResumed runs it, then it is posted to the GL thread, where the Lua
	 * function is called with the result string. Callers on the main thread get a 50 ms delay, and
	 * other callers get none. callback and result are captured as final values, so a later change
	 * to the fields does not redirect a call that is already queued.
	 */
	private static void callLua(final int callback, final String result, boolean isMainThread) {
		Log.d(TAG, "callLua " + callback + " " + result);
		final long delay = isMainThread ? 50 : 0;
		Cocos2dxActivityUtil.runOnResumed(new Runnable() {
			@Override
			public void run() {
				Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, result);
					}
				}, delay);
			}
		});
	}
}
