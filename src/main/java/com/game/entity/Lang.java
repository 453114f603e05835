/*
 * Holds the localized invite-link text as a process-wide singleton. The text stays empty until
 * loadText reads the string resource or the setter replaces it, and the share chooser uses it as
 * its title.
 */
package com.game.entity;

import android.content.Context;

import com.fenletix.conquian.R;

public class Lang {
	public static Lang instance = new Lang();
	public static Lang getInstance(){
		return instance;
	}
	public String invite_link_text = "";
	
	public String getInvite_link_text() {
		return invite_link_text;
	}
	public void setInvite_link_text(String invite_link_text) {
		System.out.println("setInviteLinkText" + invite_link_text);
		this.invite_link_text = invite_link_text;
	}
	
	public void loadText(Context c){
		try {
			this.invite_link_text = c.getResources().getString(R.string.invite_link);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
