/*
 * Singleton share handler for the invite id, whose share override does nothing with the given map.
 */
package com.game.entity;

import java.util.HashMap;

public class ShareFBInvited extends BaseShare{
	private static ShareFBInvited instance = new ShareFBInvited();
	public static ShareFBInvited getInstance(){
		return instance;
	}
	
	@Override
	public void share(HashMap<String, String> paramsMap) {
		
		
	}
}
