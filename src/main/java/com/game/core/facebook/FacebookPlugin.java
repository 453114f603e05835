/*
 * Connects a Cocos2d-x game to the Facebook SDK for login, token lookup, sharing, game requests,
 * friend lists from the Graph API, and purchase event logging. Each result goes back to Lua
 * through FacebookBridge or ShareDialog's ShareSDKBridge as a JSON or status string. executeInit,
 * run from onCreate or reInitFB, builds the CallbackManager, logger and dialogs, so it must run
 * before any other call, and onActivityResult must forward results to it. The flags
 * isInGameRequest, isNeedShare and isGameAuthen record why a login was started, and the single
 * login callback reads them to pick which Lua callback gets the result.
 */
package com.game.core.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;
import com.game.core.LifecycleObserverAdapter;
import com.game.core.share.ShareSDKBridge;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a lifecycle observer by initialize, so the host activity's onCreate and
 * onActivityResult reach this plugin.
 */
public class FacebookPlugin extends LifecycleObserverAdapter implements IPlugin {

	private String pluginId;

	/**
	 * Created in executeInit and shared by the share, login and game request callbacks; null until
	 * executeInit has run.
	 */
	private CallbackManager callbackManager;
	private GameRequestDialog mGameRequestDialog;

	private AppEventsLogger logger;

	/**
	 * Set when getCurrentToken has to log in first, so the login callback sends the token to
	 * callLuaGetCurrentToken instead of callLuaLogin.
	 */
	private boolean isInGameRequest = false;

	private ShareDialog sharedDialog;

	private boolean isGameAuthen = false;

	/**
	 * Set when a share was requested without a token; tempContent or tempLinkContent then holds
	 * the content to show once login succeeds.
	 */
	private boolean isNeedShare = false;

	private boolean isMessageShare = false;

	/**
	 * Pending general share content, replayed after login; cleared on every share or login
	 * outcome.
	 */
	private ShareContent tempContent = null;

	private ShareLinkContent tempLinkContent = null;

	private LoginButtonProperties properties = new LoginButtonProperties();

	/**
	 * Login settings: audience and behavior are applied to LoginManager on each getLoginManager
	 * call, and authorizationType records which permission setter ran ("0" for read, "1" for
	 * publish).
	 */
	static class LoginButtonProperties {
		private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
		private List<String> permissions = Collections.emptyList();
		private String authorizationType = null;
		private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

		public void setDefaultAudience(DefaultAudience defaultAudience) {
			this.defaultAudience = defaultAudience;
		}

		public DefaultAudience getDefaultAudience() {
			return defaultAudience;
		}

		/**
		 * Throws if setPublishPermissions ran earlier; after a successful call, only read
		 * permissions can be set until clearPermissions.
		 */
		public void setReadPermissions(List<String> permissions) {
			if ("1".equals(authorizationType)) {
				throw new UnsupportedOperationException(
						"Cannot call setReadPermissions after setPublishPermissions "
								+ "has been called.");
			}
			this.permissions = permissions;
			authorizationType = "0";
		}

		/**
		 * The publish list must be non-empty, and the call is refused once read permissions are
		 * set; clearPermissions resets the type and allows either setter again.
		 */
		public void setPublishPermissions(List<String> permissions) {
			if ("0".equals(authorizationType)) {
				throw new UnsupportedOperationException(
						"Cannot call setPublishPermissions after setReadPermissions "
								+ "has been called.");
			}
			if (Utility.isNullOrEmpty(permissions)) {
				throw new IllegalArgumentException(
						"Permissions for publish actions cannot be null or empty.");
			}
			this.permissions = permissions;
			authorizationType = "1";
		}

		List<String> getPermissions() {
			return this.permissions;
		}

		/**
		 * Sets permissions to null, not to an empty list, so getPermissions can return null after
		 * this.
		 */
		public void clearPermissions() {
			this.permissions = null;
			this.authorizationType = null;
		}

		public void setLoginBehavior(LoginBehavior loginBehavior) {
			this.loginBehavior = loginBehavior;
		}

		public LoginBehavior getLoginBehavior() {
			return loginBehavior;
		}
	}

	private DefaultAudience getDefaultAudience() {
		return properties.getDefaultAudience();
	}

	private LoginBehavior getLoginBehavior() {
		return properties.getLoginBehavior();
	}

	/**
	 * Reapplies the current audience and behavior to the shared singleton on each call, so a
	 * change to properties takes effect on the next login or logout.
	 */
	private LoginManager getLoginManager() {
		LoginManager manager = LoginManager.getInstance();
		manager.setDefaultAudience(this.getDefaultAudience());
		manager.setLoginBehavior(this.getLoginBehavior());
		return manager;
	}

	public void initialize() {
		Cocos2dxActivityWrapper.getContext().addObserver(this);
	}

	public void setId(String id) {
		pluginId = id;
	}

	public String getId() {
		return pluginId;
	}

	/**
	 * A user who already has a token is logged out first, so the login dialog shows every time and
	 * does not reuse the old session.
	 */
	public void login() {
		if (AccessToken.getCurrentAccessToken() != null) {
			logout();
			performLogin();
		} else {
			performLogin();
		}
	}

	/**
	 * Only authorizationType picks publish or read login; both paths request the same fixed
	 * permission list. The result arrives later in the LoginManager callback registered in
	 * executeInit.
	 */
	private void performLogin() {
		LoginManager manager = getLoginManager();
		if ("1".equals(properties.authorizationType)) {
			manager.logInWithPublishPermissions(
					Cocos2dxActivityWrapper.getContext(),
					Arrays.asList("public_profile", "email"));
		} else {
			manager.logInWithReadPermissions(
					Cocos2dxActivityWrapper.getContext(),
					Arrays.asList("public_profile", "email"));
		}
	}

	protected void logout() {
		getLoginManager().logOut();
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		executeInit(activity);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause() {
	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void permissionResult(int requestCode, String[] permissions,
								 int[] grantResults) {

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Passes the activity result on to the SDK so the login, share and game request callbacks
		// fire; if executeInit has not run, callbackManager is null and this throws.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * May run more than once (onCreate, then reInitFB); each run builds a new CallbackManager and
	 * new dialogs and registers callbacks with them again.
	 */
	public void executeInit(final Activity activity) {
		FacebookSdk.sdkInitialize(activity);

		AppEventsLogger.activateApp(activity.getApplication());
		logger = AppEventsLogger.newLogger(activity);
		callbackManager = CallbackManager.Factory.create();

		// Built on the wrapper's context, while the game request dialog below uses the activity
		// argument.
		sharedDialog = new ShareDialog(Cocos2dxActivityWrapper.getContext());
		// All three outcomes clear the pending share state, so a later login is not mistaken for a
		// share replay.
		sharedDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						isNeedShare = false;
						tempLinkContent = null;
						tempContent = null;
						ShareSDKBridge.callLuaShareCompleteCallbackMethod("success");
					}

					@Override
					public void onCancel() {
						isNeedShare = false;
						tempLinkContent = null;
						tempContent = null;
						ShareSDKBridge.callLuaShareCompleteCallbackMethod("cancel");
					}

					@Override
					public void onError(FacebookException error) {
						isNeedShare = false;
						tempLinkContent = null;
						tempContent = null;
						ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
					}
				});
		try {
			// The flags are checked in a fixed order: token request, then pending share, then game
			// authentication, then plain login. Only the flag of the first branch taken is
			// cleared.
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							String accessToken = loginResult.getAccessToken()
									.getToken();
							String uid = loginResult.getAccessToken()
									.getUserId();
							JSONObject json = new JSONObject();
							try {
								json.put("userId", uid);
								json.put("token", accessToken);
								if (isInGameRequest) {
									isInGameRequest = false;
									FacebookBridge.callLuaGetCurrentToken(json.toString(), true);
								} else if (isNeedShare) {
									isNeedShare = false;
									// Link content is checked first, so if both pending fields are
									// set only the link is shown. The token now exists, so
									// showShareDialog shows the dialog and does not start another
									// login.
									if (tempLinkContent != null) {
										showShareDialog(tempLinkContent);
									} else if (tempContent != null) {
										showShareDialog(tempContent);
									}
									tempContent = null;
									tempLinkContent = null;
								} else if (isGameAuthen) {
									isGameAuthen = false;
									FacebookBridge.callLuaAuthenFBToken(json.toString(), true);
								} else {
									FacebookBridge.callLuaLogin(json.toString(), true);
								}

							} catch (Exception e) {
								// This catch covers JSON building and the share replay. A pending
								// game authentication falls into the last branch and is reported
								// to callLuaLogin with false.
								if (isInGameRequest) {
									isInGameRequest = false;
									FacebookBridge.callLuaGetCurrentToken(json.toString(), false);
								} else if (isNeedShare) {
									isNeedShare = false;
									tempLinkContent = null;
									tempContent = null;
									ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
								} else {
									FacebookBridge.callLuaLogin("error", false);
								}
							}

						}

						@Override
						public void onCancel() {
							// Cancel reports a token request with an empty string and false, but
							// game authentication and plain login with "cancel" and true.
							if (isInGameRequest) {
								isInGameRequest = false;
								FacebookBridge.callLuaGetCurrentToken("", false);
							} else if (isNeedShare) {
								isNeedShare = false;
								tempLinkContent = null;
								tempContent = null;
								ShareSDKBridge.callLuaShareCompleteCallbackMethod("cancel");
							} else if (isGameAuthen) {
								isGameAuthen = false;
								FacebookBridge.callLuaAuthenFBToken("cancel", true);
							} else {
								FacebookBridge.callLuaLogin("cancel", true);
							}
						}

						@Override
						public void onError(FacebookException exception) {
							if (isInGameRequest) {
								isInGameRequest = false;
								FacebookBridge.callLuaGetCurrentToken("", false);
							} else if (isNeedShare) {
								isNeedShare = false;
								tempLinkContent = null;
								tempContent = null;
								ShareSDKBridge.callLuaShareCompleteCallbackMethod("error");
							} else if (isGameAuthen) {
								isGameAuthen = false;
								FacebookBridge.callLuaAuthenFBToken("error", true);
							} else {
								FacebookBridge.callLuaLogin("error", true);
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

		this.mGameRequestDialog = new GameRequestDialog(activity);
		mGameRequestDialog.registerCallback(callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {

					@Override
					public void onSuccess(
							GameRequestDialog.Result appRequestResult) {
						// Only the request id and the recipient count go back to Lua; for example,
						// 3 recipients give toIdNums "3", sent as a string.
						String request = appRequestResult.getRequestId();

						StringBuilder ids = new StringBuilder();
						List<String> recipients = appRequestResult
								.getRequestRecipients();
						int request_nums = 0;
						for (String reqid : recipients) {
							if (ids.length() > 0) {
								ids.append(",");
							}
							ids.append(reqid);
							request_nums++;
						}
						JSONObject json = new JSONObject();
						// If a put fails the exception is ignored, and whatever JSON was built so
						// far is still sent with true.
						try {
							json.put("requestId", request);
							json.put("toIdNums", "" + request_nums);
						} catch (Exception e) {
						}
						FacebookBridge.callLuaInviteResult(json.toString(), true);
					}

					@Override
					public void onCancel() {
						FacebookBridge.callLuaInviteResult("canceled", true);
					}

					@Override
					public void onError(FacebookException error) {
						FacebookBridge.callLuaInviteResult("failed", true);

					}
				});

	}

	/**
	 * friends must be a JSON array string of ids such as ["1","2"]. Invalid JSON is only printed,
	 * with no dialog and no Lua callback. A non-string element throws ClassCastException, which
	 * this catch does not handle.
	 */
	public void sendInvites(final String friends, final String title,
							final String content) {
		try {
			JSONArray jsonFriends = new JSONArray(friends);
			List<String> fids = new ArrayList<String>();
			for (int i = 0; i < jsonFriends.length(); i++) {
				fids.add((String) jsonFriends.get(i));
			}

			GameRequestContent gameRequest = new GameRequestContent.Builder()
					.setMessage(content).setTitle(title)
					.setRecipients(fids).build();

			mGameRequestDialog.show(gameRequest);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取当前登录token
	public void getCurrentToken() {
		if (AccessToken.getCurrentAccessToken() != null) {
			String token = AccessToken.getCurrentAccessToken().getToken();
			String uid = AccessToken.getCurrentAccessToken().getUserId();
			JSONObject json = new JSONObject();
			try {
				json.put("token", token);
				json.put("userId", uid);
				FacebookBridge.callLuaGetCurrentToken(json.toString(),true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			this.isInGameRequest = true;
			performLogin();
		}
	}

	// 获取当前登录用户的Token，未登录时返回空值
	public void getTokenNotAuthen() {
		// Never starts a login: with no token it reports empty token and userId strings, still
		// with true.
		if (AccessToken.getCurrentAccessToken() != null) {
			String token = AccessToken.getCurrentAccessToken().getToken();
			String uid = AccessToken.getCurrentAccessToken().getUserId();
			JSONObject json = new JSONObject();
			try {
				json.put("token", token);
				json.put("userId", uid);
				FacebookBridge.callLuaGetTokenNotAuthen(json.toString(),true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("token", "");
				json.put("userId", "");
				FacebookBridge.callLuaGetTokenNotAuthen(json.toString(),true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs in even if a token already exists; the login callback sends the result to
	 * callLuaAuthenFBToken.
	 */
	public void authenFBToken() {
		this.isGameAuthen = true;
		performLogin();
	}

	// 游戏内好友列表
	public void getInvitableFriendsInGame(final int limit) {
		final Bundle params = new Bundle();
		params.putString("fields", "id,name,picture");
		params.putInt("limit", limit);
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(), "me/friends", params,
				HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					FacebookBridge.callLuaInvitableFriendsInGameResult(
							"failed", true);
				} else {
					String resp = response.getRawResponse();
					try {
						JSONObject jsonobj = new JSONObject(resp);
						JSONArray data_list = jsonobj.getJSONArray("data");
						int num = data_list.length();
						JSONArray returnArray = new JSONArray();
						JSONObject jsonResultObj = null;

						for (int i = 0; i < num; i++) {
							JSONObject dataObj = data_list.getJSONObject(i);
							// getJSONObject throws when an entry has no "picture", and the catch
							// below then reports "failed" for the whole list.
							JSONObject pictureObj = dataObj
									.getJSONObject("picture");

							jsonResultObj = new JSONObject();
							jsonResultObj.put("id", dataObj.optString("id"));
							jsonResultObj.put("name", dataObj.optString("name"));
							if (pictureObj != null) {
								JSONObject pictureInnerData = pictureObj
										.optJSONObject("data");
								if (pictureInnerData != null) {
									jsonResultObj.put("url", pictureInnerData
											.optString("url"));
								}
							}
							returnArray.put(jsonResultObj);
						}
						FacebookBridge.callLuaInvitableFriendsInGameResult(
								returnArray.toString(), true);

					} catch (Exception e) {
						FacebookBridge.callLuaInvitableFriendsInGameResult(
								"failed", true);
					}
				}
			}
		});
		request.executeAsync();
	}

	/**
	 * No recipients are set, and the APP_NON_USERS filter lets the dialog offer only people who do
	 * not use the app yet.
	 */
	public void gameInvite(String title, String content) {
		GameRequestContent gameRequest = new GameRequestContent.Builder()
				.setMessage(content).setTitle(title)
				.setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
		mGameRequestDialog.show(gameRequest);
	}

	/**
	 * Same parsing and reporting as getInvitableFriendsInGame, but it queries the
	 * invitable_friends edge and reports through callLuaInvitableFriendsResult.
	 */
	public void getInvitableFriends(final int limit) {
		final Bundle params = new Bundle();
		params.putString("fields", "id,name,picture");
		params.putInt("limit", limit);
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(), "me/invitable_friends",
				params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					FacebookBridge.callLuaInvitableFriendsResult(
							"failed", true);
				} else {
					String resp = response.getRawResponse();
					try {
						JSONObject jsonobj = new JSONObject(resp);
						JSONArray data_list = jsonobj.getJSONArray("data");
						int num = data_list.length();
						JSONArray returnArray = new JSONArray();
						JSONObject jsonResultObj = null;

						for (int i = 0; i < num; i++) {
							JSONObject dataObj = data_list.getJSONObject(i);
							JSONObject pictureObj = dataObj
									.getJSONObject("picture");

							jsonResultObj = new JSONObject();
							jsonResultObj.put("id", dataObj.optString("id"));
							jsonResultObj.put("name", dataObj.optString("name"));
							if (pictureObj != null) {
								JSONObject pictureInnerData = pictureObj
										.optJSONObject("data");
								if (pictureInnerData != null) {
									jsonResultObj.put("url", pictureInnerData
											.optString("url"));
								}
							}
							returnArray.put(jsonResultObj);
						}
						FacebookBridge.callLuaInvitableFriendsResult(
								returnArray.toString(), true);

					} catch (Exception e) {
						FacebookBridge.callLuaInvitableFriendsResult(
								"failed", true);
					}

				}
			}
		});
		request.executeAsync();
	}

	/**
	 * With a token the dialog shows at once, but nothing happens if executeInit has not built it.
	 * Without a token the content is kept and a login starts; a successful login shows the dialog
	 * through the login callback.
	 */
	public void showShareDialog(final ShareLinkContent content) {
		if (AccessToken.getCurrentAccessToken() != null) {
			if (this.sharedDialog != null) {
				this.sharedDialog.show(content);
			}
		} else {
			this.isNeedShare = true;
			this.tempLinkContent = content;
			performLogin();
		}
	}

	/**
	 * Same flow as the link overload, keeping the content in tempContent.
	 */
	public void showShareDialog(final ShareContent content) {
		if (AccessToken.getCurrentAccessToken() != null) {
			if (this.sharedDialog != null) {
				this.sharedDialog.show(content);
			}
		} else {
			this.isNeedShare = true;
			this.tempContent = content;
			performLogin();
		}
	}

	/**
	 * Returns 0 when the message dialog was shown, -1 when the package is installed but the dialog
	 * reports it cannot show link content, and -2 when the package is not installed.
	 */
	public int showShareDialogMsg(final ShareContent content) {
		if (hasMessengerInstalled("com.facebook.orca")) {
			if (MessageDialog.canShow(ShareLinkContent.class)) {
				MessageDialog.show(Cocos2dxActivityWrapper.getContext(),
						content);
				return 0;
			}
			return -1;
		}
		return -2;

	}

	/**
	 * Only NameNotFoundException means not installed; getPackageInfo returning normally means the
	 * package exists.
	 */
	private boolean hasMessengerInstalled(String packName) {
		try {
			Cocos2dxActivityWrapper
					.getContext()
					.getPackageManager()
					.getPackageInfo(packName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * amount is parsed as a BigDecimal and currency must be a code known to java.util.Currency;
	 * for example "0.99" and "USD" log a purchase of 0.99 USD. A bad number or unknown code
	 * throws, is printed, and logs nothing.
	 */
	public void purcLog(String amount, String value, String currency) {
		try {
			Bundle params = new Bundle();
			params.putString("fb_currency", currency);
			params.putString("fb_content_type", "product");
			params.putString("fb_content", value);
			logger.logPurchase(new BigDecimal(amount),
					Currency.getInstance(currency), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty or all-whitespace id is ignored. Otherwise the SDK's application id is replaced and
	 * executeInit runs again on the current Cocos2dx activity, rebuilding the callbacks and
	 * dialogs.
	 */
	public void reInitFB(final String appId) {
		if (appId.trim().length() <= 0) {
			return;
		}
		FacebookSdk.setApplicationId(appId);
		executeInit((Activity) Cocos2dxActivity.getContext());
	}

	public void compressBitmap(String storagePath){
	}
}
