/*
 * Shares to Facebook through three entry points that each read string keys from a parameter map: a
 * photo given by URL posted directly through ShareApi, a local image file halved and shown in the
 * plugin's share dialog, and a link shown in that same dialog. One instance is reached through
 * getInstance, and only the direct-post path routes its outcome to shareCallback, which just
 * prints it.
 */
package com.game.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.game.core.facebook.FacebookBridge;
import com.game.core.facebook.FacebookPlugin;
import com.game.core.share.ShareSDKBridge;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareFB extends BaseShare{
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static ShareFB instance = new ShareFB();
	public static ShareFB getInstance(){
		return instance;
	}
	/**
	 * Receives the outcome of posts made by share(); it only prints, so no completion message goes
	 * back through ShareSDKBridge on that path.
	 */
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
	public void share(HashMap<String, String> paramsMap) {
    	String target = paramsMap.get(SHARE_PIC);
    	
		// An absent or empty picture value ends the call silently, with no failure reported.
		if(TextUtils.isEmpty(target)){
			return;
		}
		// Errors from the builders or the post are caught and printed, so they never reach the
		// caller.
		try {
			SharePhoto photo = new SharePhoto.Builder()
			.setImageUrl(Uri.parse(target))
			.build();
			ArrayList<SharePhoto> photos = new ArrayList<>();
			photos.add(photo);
	        SharePhotoContent content = new SharePhotoContent.Builder()
            .setPhotos(photos)
            .build();
	        // Posts without showing any dialog; the result arrives later in shareCallback.
	        ShareApi.share(content, shareCallback);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
  	public void shareOnlyPic(HashMap<String, String> paramsMap) {
    	String target = paramsMap.get(SHARE_PIC);
    	System.out.println(target);
		if(TextUtils.isEmpty(target)){
			return;
		}
		// decodeFile returns null for a missing or undecodable file, which is reported as failed
		// before any scaling happens.
		Bitmap image = BitmapFactory.decodeFile(target);   
		if(image==null){
			ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
			return;
		}
		
		Matrix matrix = new Matrix(); 
		// Halves both sides, so a 1080x1920 image becomes 540x960, a quarter of the pixels; the
		// true flag passed below turns on filtering while scaling.
		matrix.setScale(0.5f, 0.5f); 
		image = Bitmap.createBitmap(image, 0, 0,
				image.getWidth(), image.getHeight(), matrix, true); 
    	
    	SharePhoto photo = new SharePhoto.Builder()
        .setBitmap(image)
        .build();
    	SharePhotoContent content = new SharePhotoContent.Builder()
        .addPhoto(photo)
        .build();
    	
    	// Unlike share(), this path hands the content to the plugin's dialog instead of posting it
    	// directly.
    	FacebookPlugin fb = FacebookBridge.getFacebookLoginPlugin();
    	fb.showShareDialog(content);
    	
    }

	@Override
	public void sharePic(HashMap<String, String> paramsMap) {
		
		String path = paramsMap.get(SHARE_PIC);
		String title = paramsMap.get(SHARE_TITLE);
		String content = paramsMap.get(SHARE_CONTENT);
		String url = paramsMap.get(SHARE_URL);
		System.out.println("url:::" + url);
		// Only the URL value goes into the content, so the dialog shares a link rather than an
		// image or text.
		ShareLinkContent shareContent = new ShareLinkContent.Builder()
	    .setContentUrl(Uri.parse(url))
	    .build();
		FacebookPlugin fb = FacebookBridge.getFacebookLoginPlugin();
		fb.showShareDialog(shareContent);
	}
	
	
	
}
