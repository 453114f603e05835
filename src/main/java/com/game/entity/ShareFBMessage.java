/*
 * Shares to Facebook Messenger and reports failures back to Lua through ShareSDKBridge.
 * shareOnlyPic decodes a local image, halves it and passes it to the plugin's Messenger dialog,
 * turning its return codes into completion messages. sharePic sends plain text through an
 * ACTION_SEND intent pinned to the Messenger package, after first checking that the package is
 * installed. That install check runs under a static lock.
 */
package com.game.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.facebook.FacebookBridge;
import com.game.core.facebook.FacebookPlugin;
import com.game.core.share.ShareSDKBridge;

import java.util.HashMap;

public class ShareFBMessage extends BaseShare{
	/**
	 * Used both for the install check and to pin the send intent to this one app.
	 */
	private static final String MESSENGER_PACKAGE_NAME = "com.facebook.orca";
	private static ShareFBMessage instance = new ShareFBMessage();
	public static ShareFBMessage getInstance(){
		return instance;
	}
	
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
        	System.out.println("cancel");
        }

        @Override
        public void onError(FacebookException error) {
        	System.out.println(String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
        	System.out.println("Success!");
        }

    };

	@Override
  	public void shareOnlyPic(HashMap<String, String> paramsMap) {
    	String target = paramsMap.get(SHARE_PIC);
		// An empty path returns without telling Lua, unlike a failed decode just below.
		if(TextUtils.isEmpty(target)){
			return;
		}
		Bitmap image = BitmapFactory.decodeFile(target);   
		if(image==null){
			ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
			return;
		}
		
		Matrix matrix = new Matrix(); 
		// Halves width and height, so an 800x600 file becomes 400x300 before it is shared.
		matrix.setScale(0.5f, 0.5f); 
		image = Bitmap.createBitmap(image, 0, 0,
				image.getWidth(), image.getHeight(), matrix, true); 
    	
    	SharePhoto photo = new SharePhoto.Builder()
        .setBitmap(image)
        .build();
    	SharePhotoContent content = new SharePhotoContent.Builder()
        .addPhoto(photo)
        .build();
    	
    	FacebookPlugin fb = FacebookBridge.getFacebookLoginPlugin();
    	// A return of -1 is reported as failed and -2 as uninstalled; any other value triggers no
    	// callback here.
    	int ret = fb.showShareDialogMsg(content);
    	if(ret==-1){
    		ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
    	}else if(ret==-2){
    		ShareSDKBridge.callLuaShareCompleteCallbackMethod("uninstalled");
    	}
    	
    }

	@Override
	public void sharePic(HashMap<String, String> paramsMap) {
		String shareText=paramsMap.get(SHARE_CONTENT);
		// Empty text fails at once, before the install check or any intent is built.
		if(TextUtils.isEmpty(shareText)){
			ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
			return;
		}
		
		if (isAppInstalled(MESSENGER_PACKAGE_NAME,Cocos2dxActivityWrapper.getContext())) {
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/*");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				sendIntent.setPackage(MESSENGER_PACKAGE_NAME);
				Cocos2dxActivityWrapper.getContext().startActivity(sendIntent);

			} catch (Exception e) {
				e.printStackTrace();
				ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
			}
		}else{
			// Uses the same "uninstalled" message that shareOnlyPic sends for a -2 return.
			ShareSDKBridge.callLuaShareCompleteCallbackMethod("uninstalled");
		}
	
	}

	/**
	 * Static monitor shared by every call to isAppInstalled, so package lookups run one at a time.
	 */
	private static Object lock=new Object();

	/**
	 * 判断指定包名的程序是否安装
	 * @param packagename  包名
	 * @param context
	 * @return  true 表示已安装
     */
	private static boolean isAppInstalled(String packagename,Context context) {
		// Without a context the lookup can't run, so the app counts as not installed.
		if(context==null) return false;
        PackageInfo packageInfo = null;
		synchronized (lock){
			try {
				// getPackageInfo throws NameNotFoundException for an absent package; the catch
				// turns that, and any other error, into a false result.
				packageInfo = context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES );
			} catch (Exception e) {
				packageInfo = null;
			}
			if (packageInfo == null) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	
	
	
}
