/*
 * Opens the device's messaging app with the shared text prefilled, through an ACTION_SENDTO intent
 * on an smsto URI that has no recipient.
 */
package com.game.entity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.game.core.Cocos2dxActivityWrapper;

import java.util.HashMap;

public class ShareSMS extends BaseShare{
	private static ShareSMS instance = new ShareSMS();
	public static ShareSMS getInstance(){
		return instance;
	}
	
	
	@Override
	public void share(HashMap<String, String> paramsMap) {
		String shareContent = paramsMap.get(SHARE_CONTENT);
		if(TextUtils.isEmpty(shareContent)){
			return;
		}
		try {
			
			Intent sms = new Intent( Intent.ACTION_SENDTO , Uri.parse("smsto:"));
			// The body travels in the sms_body extra; failures are only printed and are not
			// reported to Lua.
			sms.putExtra("sms_body", shareContent);
			Cocos2dxActivityWrapper.getContext().startActivity(sms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void sharePic(HashMap<String, String> paramsMap) {
		
	}
	
	
}
