/*
 * Contract for share handlers; each method takes string parameters keyed by BaseShare's SHARE_
 * constants.
 */
package com.game.entity;

import java.util.HashMap;

public interface ShareInterface {
	public void share(HashMap<String, String> paramsMap);
	public void shareOnlyPic(HashMap<String, String> paramsMap);
	
	public void sharePic(HashMap<String, String> paramsMap);
}
