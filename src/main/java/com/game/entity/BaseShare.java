/*
 * Maps numeric or string share identifiers to singleton share handlers and supplies a default
 * plain-text share that opens the system chooser. Callers pick a handler with
 * getBaseShareByShareId or getShareObj, then call share, sharePic, shareOnlyPic or toShare on it.
 * The three interface methods do nothing here, so only subclasses that override them act. The
 * chooser title comes from Lang, so Lang's text should be loaded before toShare runs.
 */
package com.game.entity;

import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;

public class BaseShare implements ShareInterface{
	public static final int SHARE_SMS = 0;
	public static final int SHARE_FACEBOOK = 1;
	public static final int SHARE_LINE = 2;
	public static final int SHARE_FACEBOOK_INVITE = 3;
	public static final int SHARE_FB_MESSAGE = 4;
	public static final int SHARE_WHAT_APP = 5;
	public static final int SHARE_VIBER = 6;
	public static final int SHARE_PLATFORM = 7;
	public static final int SHARE_TELEGRAM = 8;
	
	/**
	 * Keys read from the params map passed to share; of the handlers shown, ShareLine,
	 * SharePlatform and ShareSMS read only SHARE_CONTENT.
	 */
	public static final String SHARE_PIC = "share_pic";
	public static final String SHARE_TITLE = "share_title";
	public static final String SHARE_CONTENT = "share_content";
	public static final String SHARE_URL = "share_url";

	public static final String TAG = "BaseShare";
	/**
	 * Returns the shared singleton for the id, or null for any id outside 0 to 8, so callers must
	 * null-check the result before use.
	 */
	public static BaseShare getBaseShareByShareId(int shareId){
		BaseShare share = null;
		switch (shareId) {
		case SHARE_SMS:
			share = ShareSMS.getInstance();
			break;
		case SHARE_FACEBOOK:
			share = ShareFB.getInstance();
			break;
		case SHARE_LINE:
			share = ShareLine.getInstance();
			break;
		case SHARE_FACEBOOK_INVITE:
			share = ShareFBInvited.getInstance();
			break;
		case SHARE_FB_MESSAGE:
			share = ShareFBMessage.getInstance();
			break;
		case SHARE_WHAT_APP:
			share = ShareWhatApp.getInstance();
			break;
		case SHARE_VIBER:
			share = ShareViber.getInstance();
			break;
		case SHARE_PLATFORM:
			share = SharePlatform.getInstance();
			break;
		case SHARE_TELEGRAM:
			share = ShareViber.getInstance();
			break;

		default:
			break;
		}
		return share;
	}
	
	/**
	 * Empty or null content returns early. Any exception from building or starting the intent is
	 * only printed, so the caller gets no failure signal.
	 */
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
		}
	}

	@Override
	public void share(HashMap<String, String> paramsMap) {
		
	}
	
	@Override
	public void shareOnlyPic(HashMap<String, String> paramsMap) {
		
	}

	@Override
	public void sharePic(HashMap<String, String> paramsMap) {
		
	}
	
	
	/**
	 * Looks up a handler by lowercase name and returns null for an unknown name. A null name
	 * throws NullPointerException, because a String switch hashes its argument.
	 */
	public static BaseShare getShareObj(String identify){
		BaseShare share = null;
		switch (identify) {
		case "sms":
			share = ShareSMS.getInstance();
			break;
		case "messenger":
			share = ShareFBMessage.getInstance();
			break;
		case "whatsapp":
			share = ShareWhatApp.getInstance();
			break;
		case "viber":
			share = ShareViber.getInstance();
			break;
		case "line":
			share = ShareLine.getInstance();
			break;
		case "platform":
			share = SharePlatform.getInstance();
			break;
		case "tg":
			share = ShareTelegram.getInstance();
			break;
			
		default:
			break;
		}
		return share;

	}
	
}
